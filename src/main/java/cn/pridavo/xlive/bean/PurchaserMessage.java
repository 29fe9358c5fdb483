package cn.pridavo.xlive.bean;

/**
 * A purchaser row of PeopleAdapter; no member is read.
 */
public class PurchaserMessage {
}
