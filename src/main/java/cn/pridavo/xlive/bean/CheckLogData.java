/*
 * Response with a list of orders under data.order. Each order is a flat record of strings for
 * hotel, room type, price, stay times, contact, coordinates, order number, payment status, type,
 * source, coupon price and an image URL.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class CheckLogData {

    public int status;

    public DataEntity data;
    public String msg;
    public String code;

    public static class DataEntity {

        public List<OrderEntity> order;

        public static class OrderEntity {
            public String id;
            public String hotel_id;
            public String roomtype_id;
            public String room_title;
            public String total_price;

            public String checkin_time;
            public String checkout_time;
            public String chn_name;
            public String telephone;
            public String address;
            /**
             * Coordinates arrive as strings, so callers must parse them before any numeric use.
             */
            public String longitude;
            public String latitude;
            public String order_no;
            public String room_num;
            /**
             * pay_status and status are separate strings, and nothing here ties one to the other.
             */
            public String pay_status;
            public String status;
            public String type;
            public String source;
            public String coupon_price;
            public String img_url;
        }
    }
}
