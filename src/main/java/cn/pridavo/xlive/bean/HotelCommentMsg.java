/*
 * Response for hotel comments. data carries paging counts and the comments as raw Gson JsonObject
 * items. HotelCommentDetail isn't referenced by the body, so each item has to be converted to it
 * on its own.
 */
package cn.pridavo.xlive.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class HotelCommentMsg implements Serializable {

    public int status;
    public HotelCommentBody data;
    public String msg;
    public String code;

    /**
     * Inner (non-static) Serializable classes, so both are tied to an enclosing HotelCommentMsg
     * instance.
     */
    public class HotelCommentBody implements Serializable{

        public int totalPage;
        public int page;
        public int count;
        public List<JsonObject> list;
    }

    public class HotelCommentDetail implements Serializable{

        public String id;
        public String username;
        public String time;
        public String hotel_id;
        public String content;
        public String total_score;
        public String mod_time;
        public String com_img;
    }
}
