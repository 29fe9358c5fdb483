package cn.pridavo.xlive.bean;

/**
 * Reply of getUpdeteVersion: the latest version code (integer text) and its download URL.
 */
public class VersionData {

    public DataEntity data;

    public static class DataEntity {
        public String version;
        public String android_url;
    }
}
