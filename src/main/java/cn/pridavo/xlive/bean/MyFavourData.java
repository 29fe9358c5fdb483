/*
 * Response listing coupons under data.data with a count string. Each coupon has an id, a name,
 * get_way and use_way, a price, an expiry and a status, all as strings.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class MyFavourData {

    public int status;
    public String msg;
    public int code;

    public DataEntity data;

    public static class DataEntity {

        public String count;

        public List<FavourDataEntity> data;

        public static class FavourDataEntity {
            public String coupon_id;
            public String name;
            public String get_way;
            public String use_way;
            public String coupon_price;
            public String expire_time;
            public String status;
        }
    }
}
