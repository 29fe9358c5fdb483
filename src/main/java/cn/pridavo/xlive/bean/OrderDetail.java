/*
 * Response with one order summary: hotel name, room number, check-in and check-out times, and
 * total price as strings.
 */
package cn.pridavo.xlive.bean;

public class OrderDetail {

    public int status;

    public DataEntity data;
    public String msg;
    public int code;

    public static class DataEntity {
        public String chn_name;
        public String room_num;
        public String checkin_time;
        public String checkout_time;
        public String total_price;
    }
}
