/*
 * Validates a mobile number and a password against precompiled patterns; null gives false.
 */
package cn.pridavo.xlive.utils;

import java.util.regex.Pattern;

public class RegularUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 16 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isMobileNumber(String mobile) {
        // The number is trimmed, so surrounding spaces pass; the password is not, so " abc123"
        // fails.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
