package cn.pridavo.xlive.bean;

import java.util.List;

/**
 * Reply of getHotelImgsById: the category names and, in the same order, each category's image URLs.
 */
public class Photo {

    public DataEntity data;

    public static class DataEntity {
        public List<String> img_type_list;
        public List<List<String>> all_img_type;
    }
}
