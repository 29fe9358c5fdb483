/*
 * Stores a user's id, name, mobile number and icon string in the private preferences file named by
 * SHARED_PREFERENCES, which is separate from the file PrefUtils uses. Each setter writes one key
 * and calls commit, which blocks until the value is on disk, so calling it on the main thread does
 * disk I/O there. Getters return -1 for an unset id and an empty string for unset text fields.
 */
package cn.pridavo.xlive.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoUtils {
    public final static String SHARED_PREFERENCES = "xlive";
    public final static String ID = "id";
    public final static String USER_NAME = "USER_NAME";
    public final static String mobile = "mobile";
    public final static String USER_ICON="user_icon";
    public static void setId(Context mContext, int id) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ID, id);
        editor.commit();
    }

    public static int getId(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // -1 is the only marker for a missing id, so a caller cannot tell an explicitly stored -1
        // from no stored id.
        return preferences.getInt(ID, -1);
    }

    public static void setUserName(Context mContext, String userName) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public static String getUserName(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // An empty string comes back both when no name was stored and when an empty name was
        // saved.
        return preferences.getString(USER_NAME, "");
    }

    public static void setMobile(Context mContext, String phone) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(mobile, phone);
        editor.commit();
    }

    public static String getMobile(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(mobile, "");
    }

    public static void setIcon(Context mContext,String icon){
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ICON, icon);
        editor.commit();
    }
    public static String getIcon(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(USER_ICON, "");
    }
}
