/*
 * Empty class with no fields or methods; it carries no data.
 */
package cn.pridavo.xlive.bean;

public class AndvanceItem {

}
