/*
 * Response listing cities, each a name and code string, under status, msg and an int code.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class CityList {

    public int status;
    public String msg;
    public int code;

    public List<DataEntity> data;

    public static class DataEntity {
        public String city_name;
        public String city_code;
    }
}
