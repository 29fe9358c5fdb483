/*
 * Response listing stored check-in contacts under status, msg and an int code. Each contact has a
 * person name, a mobile, a user id and a history id.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class AndvanceContact {

    public int status;
    public String msg;
    public int code;

    public List<DataEntity> data;

    public static class DataEntity {
        public String history_checkin_id;
        public String checkin_person;
        public String checkin_mobile;
        public String user_id;
    }
}
