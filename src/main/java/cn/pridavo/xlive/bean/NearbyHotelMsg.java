/*
 * Response listing nearby hotels directly under data, with no count wrapper as in DetailList. Each
 * hotel has a name, contact, prices, coordinates, star level, ids, availability, distance and
 * scores.
 */
package cn.pridavo.xlive.bean;

import java.io.Serializable;
import java.util.List;

public class NearbyHotelMsg implements Serializable {

    public String msg;
    public String code;
    public int status;

    public List<NearByHoteDetailEntity> data;

    /**
     * Inner (non-static) Serializable class, so each item is tied to an enclosing NearbyHotelMsg.
     */
    public class NearByHoteDetailEntity implements Serializable{
        public String chn_name;
        public String address;
        public String telephone;
        public String type;
        /**
         * img_count and room_available are ints; every other field here is a string.
         */
        public int img_count;
        public String normal_price;
        public String supper_price;
        public String longitude;
        public String latitude;
        public String star_level;
        public String brand_id;
        public String hotel_id;
        public String today_normal_price;
        public String sale_date_count;
        public int room_available;
        public String distance;
        public String total_score;
        public String appearance;
    }
}
