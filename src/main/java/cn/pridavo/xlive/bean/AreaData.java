/*
 * Place search result shaped like AddressResult, with each entry also carrying a hotel_id string.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class AreaData {

    public String message;

    public int status;
    public List<ResultEntity> result;

    /**
     * Inner (non-static) classes, so creating one directly needs an enclosing instance.
     */
    public class ResultEntity {
        public LocationEntity location;
        public String uid;
        public String name;
        public String city;
        public String business;
        public String cityid;
        public String district;
        public String hotel_id;

        public class LocationEntity {
            public double lng;
            public double lat;
        }
    }
}
