/*
 * Holds a single pull-down flag for a list item, false at start.
 */
package cn.pridavo.xlive.base;

public class DetailListItemData {
    public boolean isPullDown = false;
}
