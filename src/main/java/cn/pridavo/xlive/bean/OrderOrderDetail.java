/*
 * Response with one order's full details: stay times, hotel name and contact, coordinates,
 * check-in person, tips, mobile, add time, user name, order number, room title and coupon price.
 * Every data field is a string, so times and prices need parsing before use.
 */
package cn.pridavo.xlive.bean;

public class OrderOrderDetail {

    public int status;

    public DataEntity data;
    public String msg;
    public int code;

    public static class DataEntity {
        public String checkin_time;
        public String checkout_time;
        public String chn_name;
        public String room_num;
        public String total_price;
        public String telephone;
        public String address;
        public String latitude;
        public String longitude;
        public String checkin_person;
        public String checkin_person_phone;
        public String live_tips;
        public String mobile;
        public String add_time;
        public String user_name;
        public String order_no;
        public String room_title;
        public String coupon_price;
    }
}
