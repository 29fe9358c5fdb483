package cn.pridavo.xlive.bean;

/**
 * Reply of getFavourData: the user's invite code.
 */
public class ShareCodeResult {

    public DataEntity data;

    public static class DataEntity {
        public String invite_code;
    }
}
