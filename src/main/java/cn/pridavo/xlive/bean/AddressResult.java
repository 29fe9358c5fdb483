/*
 * Result holder with a status, a message and a list of places. Each place has uid, name, city,
 * business, cityid, district and a nested lng/lat pair.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class AddressResult {

    public int status;
    public String message;
    public List<ResultEntity> result;

    /**
     * Static nested classes, so they can be created without an outer AddressResult.
     */
    public static class ResultEntity {
        public LocationEntity location;
        public String uid;
        public String name;
        public String city;
        public String business;
        public String cityid;
        public String district;
        public static class LocationEntity {
            public double lng;
            public double lat;
        }
    }
}
