/*
 * Response carrying a refund message and a payment status string under data.
 */
package cn.pridavo.xlive.bean;

public class OrderRefundBean {

    public int status;

    public DataEntity data;
    public String msg;
    public String code;

    public static class DataEntity {
        public String refund_msg;
        public String pay_status;
    }
}
