package cn.pridavo.xlive.utils;

public class StringUtil {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
