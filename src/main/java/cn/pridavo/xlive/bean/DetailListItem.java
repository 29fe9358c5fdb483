package cn.pridavo.xlive.bean;

/**
 * Holds only the isPullDown flag, which starts false.
 */
public class DetailListItem {

    public boolean isPullDown;
}
