package cn.pridavo.xlive.bean;

/**
 * Declares no fields and implements no interface.
 */
public class DetailListParcelable {
}
