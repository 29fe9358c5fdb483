/*
 * Response for a hotel list page. data holds a count string and a list of hotels, each with
 * address, contact, scores, price strings, availability, an image block and its room types. The
 * nested classes implement Serializable but DetailList itself does not, so only the data part can
 * go through Java serialization.
 */
package cn.pridavo.xlive.bean;

import java.io.Serializable;
import java.util.List;

public class DetailList {

    public String code;

    public DataEntity data;
    public String msg;
    public int status;

    public static class DataEntity implements Serializable {
        /**
         * count is a string even though it is a number, so callers parse it.
         */
        public String count;

        public List<DataListEntity> data;
        /**
         * DataEntity is the only class here with accessors; every other field is read directly.
         */
        public List<DataListEntity> getData() {
            return data;
        }
        public void setData(List<DataListEntity> data) {
            this.data = data;
        }
        public static class DataListEntity implements Serializable {
            public String chn_name;
            public String distance;
            public String address;
            public String telephone;
            public String appearance;
            public String total_score;
            public int img_count;
            public String latitude;
            public String longitude;
            public String star_level;
            public String brand_id;
            public String hotel_id;
            public int room_available;
            public String min_today;
            public String normal_price;
            /**
             * type is an int here, while star_level and most other fields are strings.
             */
            public int type;
            public String recommend;
            public String supper_price;
            public String supplier_id;
            public ImgUrlListEntity img_url_list;
            /**
             * isShowItem starts false.
             */
            public boolean isShowItem;

            /**
             * Kept apart from distance; both are plain strings.
             */
            public String order_distance ;

            public List<RoomtypeListEntity> roomtype_list;

            public static class ImgUrlListEntity implements Serializable {
                public List<String> img_type_list;
                /**
                 * A list of string lists, one level deeper than img_type_list.
                 */
                public List<List<String>> all_img_type;
            }

            /**
             * One room type with price strings and int counts and ids. Its supplier_id is an int,
             * while the hotel's supplier_id is a string.
             */
            public static class RoomtypeListEntity implements Serializable{
                public String room_title;
                public String supper_price;
                public String market_price;
                public int room_available;
                public String roomtype_id;
                public int type;
                public int is_combo;
                /**
                 * 打的票券ID
                 */
                public int ticket_id;
                /**
                 * 打的票券标签
                 */
                public String ticket_tips;

                public int supplier_id;
                public int sign;
                public int  product_id;
            }
        }
    }
}
