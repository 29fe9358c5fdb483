/*
 * Gson maps reply keys onto these same-named fields.
 */
package cn.pridavo.xlive.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getRoomDetail: one room type.
 */
public class RoomDetail {

    public DataEntity data;

    public static class DataEntity {
        public String room_title;
        public String img_url;
        public String telephone;
        public String room_remark;
        public String combo_content;
        public String live_tips;
        /**
         * Starts empty, so a reply without this key still leaves a list to iterate; an explicit
         * null in the reply replaces it.
         */
        public List<RoomFacilitiesEntity> room_facilities = new ArrayList<>();

        public static class RoomFacilitiesEntity {
            public String name;
            public String img;
        }
    }
}
