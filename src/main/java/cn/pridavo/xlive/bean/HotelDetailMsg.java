/*
 * Response for one hotel's details. data holds description strings, coordinates, scores, comment
 * and date counts, a facilities block, a list of room types and an array of image URLs. Each
 * nested class is inner (non-static) and Serializable, so the whole object can go through Java
 * serialization along with its outer instance.
 */
package cn.pridavo.xlive.bean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailMsg implements Serializable {

    public String code;
    public HoteDetailEntity data;
    public String msg;
    public int status;

    public class HoteDetailEntity implements Serializable{
        public String chn_name;
        public String address;
        public String telephone;
        public String hotel_intro;
        public String base_info;
        public String live_tips;
        public String longitude;
        public String latitude;
        public String appearance;
        public String star_level;
        public String total_score;
        /**
         * commentNum and countDate are ints, while total_score and star_level are strings.
         */
        public int commentNum;
        public int countDate;
        public String distance;
        public String id;
        public supportingEntity supporting;
        public List<RoomTypeEntity> roomType;
        /**
         * Plain array rather than a list; it stays null when absent.
         */
        public String[] imgs;
    }

    public class supportingEntity implements Serializable{

        /**
         * Each facility flag is an int rather than a boolean, holding whatever number the response
         * sends.
         */
        public int has_wifi;
        public int has_breakfast;
        public int has_net;
        public int has_air;
        public int has_bath;
        public int has_icebox;
        public int has_balcony;
        public int has_toilet;
        public int has_window;
    }

    public class RoomTypeEntity implements Serializable{

        public String roomtype_id;
        public String hotel_id;
        public String roomtype_api_id;
        /**
         * product_id and supplier_id are ints while roomtype_id and hotel_id are strings.
         */
        public int product_id;
        public int supplier_id;
        public String room_title;
        public String normal_price;
        public String supper_price;
        public String market_price;
        public String status;
        public String start_time;
        public String end_time;
        /**
         * Remaining-room count kept as a string, so it must be parsed before any arithmetic.
         */
        public String room_surplus_num;
        public String today_normal_price;
        public String img;
        /**
         * has_balcony is a string here but an int in supportingEntity, so the two can't be
         * compared directly.
         */
        public String has_balcony;
        public String has_park;
    }
}
