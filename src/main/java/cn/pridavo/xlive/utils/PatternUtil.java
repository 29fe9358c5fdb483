package cn.pridavo.xlive.utils;

import java.util.regex.Pattern;

public class PatternUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** An 11-digit mainland mobile number (1, then 3-9, then nine digits). */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
