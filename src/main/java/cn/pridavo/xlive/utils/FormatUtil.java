package cn.pridavo.xlive.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtil {

    /** Re-formats a date text, e.g. "2024-05-01" from "yyyy-MM-dd" to "MM月dd日"; bad input is returned as it is. */
    public static String formatTime(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return "";
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.CHINA);
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(from.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
