package cn.pridavo.xlive.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply envelope {"status", "code", "msg", "data"}. Never throws: text that is not a
 * JSON object gives status -1, code -1, an empty msg and a null object.
 */
public class JsonUtil {

    public static JSONObject getJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getStatus(String json) {
        JSONObject object = getJsonObject(json);
        return object == null ? -1 : object.optInt("status", -1);
    }

    public static int getCode(String json) {
        JSONObject object = getJsonObject(json);
        return object == null ? -1 : object.optInt("code", -1);
    }

    public static String getMsg(String json) {
        JSONObject object = getJsonObject(json);
        return object == null ? "" : object.optString("msg", "");
    }
}
