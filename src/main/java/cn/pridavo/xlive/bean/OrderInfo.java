/*
 * Response carrying an order number and user id, username and password strings under data.
 */
package cn.pridavo.xlive.bean;

public class OrderInfo {

    public int status;

    public DataEntity data;
    public String msg;
    public String code;

    public static class DataEntity {
        public String order_no;
        public String user_id;
        public String password;
        public String username;
    }
}
