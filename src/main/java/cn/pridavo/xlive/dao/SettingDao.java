package cn.pridavo.xlive.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cn.pridavo.xlive.base.BaseApp;

/**
 * The signed-in user (the login reply, stored as JSON under one key) and the user's invite code.
 */
public class SettingDao {

    private static final String PREF_NAME = "setting";
    private static final String KEY_USER = "user";
    private static final String KEY_SHARE_CODE = "invite_code";

    private static final SettingDao instance = new SettingDao();

    public static SettingDao getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApp.mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a login or register reply as it came. */
    public void setUserJson(String json) {
        prefs().edit().putString(KEY_USER, json).apply();
    }

    public void setUser(User user) {
        setUserJson(new Gson().toJson(user));
    }

    /** The stored user, or null when nobody is signed in. */
    public User getUser() {
        String json = prefs().getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            User user = new Gson().fromJson(json, User.class);
            return user == null || user.data == null ? null : user;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Signed in: a stored user with an id (a guest who ordered counts too). */
    public boolean isLogin() {
        User user = getUser();
        return user != null && user.data.user_id != 0;
    }

    /** Signs out; the invite code belonged to that user and goes too. */
    public void clearUser() {
        prefs().edit().remove(KEY_USER).remove(KEY_SHARE_CODE).apply();
    }

    public String getShareCode() {
        return prefs().getString(KEY_SHARE_CODE, null);
    }

    public void setShareCode(String code) {
        prefs().edit().putString(KEY_SHARE_CODE, code).apply();
    }
}
