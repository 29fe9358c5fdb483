/*
 * log has an empty body, so calls produce no output; tag holds a shared tag string.
 */
package cn.pridavo.xlive.utils;

/**
 * 日志工具类
 */

public class LogUtil {
    public static String tag = "juck";

    public static void log(String content) {
    }

}
