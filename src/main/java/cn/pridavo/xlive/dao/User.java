/*
 * Plain data holder with public fields for a response made of a numeric status, a code, a message
 * and a nested user record; the outer toString prints the nested record through DataEntity's
 * toString, and a null data prints as "null".
 */
package cn.pridavo.xlive.dao;

public class User {

    public int status;
    public String code;
    public String msg;
    public DataEntity data;

    @Override
    public String toString() {
        return "User{" +
                "status=" + status +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Nested user record (id, username, mobile, face) that is filled field by field and printed
     * only for logging.
     */
    public static class DataEntity {

        public int user_id;
        public String username;
        public String mobile;
        public String face;

        @Override
        public String toString() {
            return "DataEntity{" +
                    "user_id=" + user_id +
                    ", username='" + username + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", face='" + face + '\'' +
                    '}';
        }
    }
}
