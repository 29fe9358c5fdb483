/*
 * Reads and writes values in the private preferences file named by PREF_NAME. Plain booleans and
 * strings go under caller keys, while Bill and CityHistory objects are stored as Gson JSON under
 * fixed keys. Every write uses apply, so it lands in memory at once while the disk write finishes
 * in the background, and a get right after a set in the same process sees the new value. The
 * object getters return null when nothing has been stored.
 */
package cn.pridavo.xlive.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pridavo.xlive.bean.Bill;
import cn.pridavo.xlive.bean.CityHistory;

import com.google.gson.Gson;

/**
 * SharedPreferences工具类
 */

public class PrefUtils {
    /**
     * This file is separate from the one UserInfoUtils uses, so keys here cannot clash with the
     * user fields stored there.
     */
    public static final String PREF_NAME = "config";
    /**
     * Key names for callers of the string accessors; billData and cityData are also the fixed keys
     * for the JSON objects.
     */
    public static String userJson = "user";
    public static String adImageUri = "ad_img_uri";

    public static String billData = "bill_data";
    /**
     * 城市选择历史信息
     */
    public static String cityData = "city_data";

    /**
     * 读取boolean类型的SharedPreferences值
     *
     * @param ctx      Context
     * @param key      key对应的键值
     * @param defValue 默认的boolean类型的值
     */
    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 保存boolean类型的SharedPreferences值
     * commit方法:同步写入,返回boolean,能够知道存入是否成功
     * apply方法:异步写入,没有返回值,不知道存入是否成功
     *
     * @param ctx      Context
     * @param key      key对应的键值
     * @param defValue 需要保存的数据
     */
    public static void setBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        sp.edit().putBoolean(key, defValue).apply();
    }

    /**
     * 读取String类型的SharedPreferences值
     *
     * @param ctx      Context
     * @param key      key对应的键值
     * @param defValue 默认的String类型的默认值
     */
    public static String getString(Context ctx, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * 保存String类型的SharedPreferences值
     *
     * @param ctx      Contex
     * @param key      key对应的键值
     * @param defValue 需要保存的String类型值
     */
    public static void setString(Context ctx, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        sp.edit().putString(key, defValue).apply();
    }

    /**
     * 保存订单信息
     */
    public static void setBill(Context ctx, Bill bill) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        // The whole Bill is replaced on each call, and whatever Gson serialises from its fields is
        // what getBill can restore.
        sp.edit().putString(billData, new Gson().toJson(bill)).apply();
    }

    /**
     * 读取订单信息
     */
    public static Bill getBill(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        // A missing key yields the empty default, which the StringUtil.isEmpty check turns into a
        // null return instead of a Gson parse. Malformed JSON would surface as a Gson exception.
        String json = sp.getString(billData, "");
        Bill bill = null;
        if (!StringUtil.isEmpty(json)) {
            bill = new Gson().fromJson(json, Bill.class);
        }
        return bill;
    }
    /**
     * 保存城市选择历史
     */
    public static void setCityHistory(Context ctx, CityHistory history) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        String str = new Gson().toJson(history);
        LogUtil.log("setCityHistory" + str);
        sp.edit().putString(cityData, str).apply();
    }
    /**
     * 读取城市选择历史
     */
    public static CityHistory getCityHistory(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        String json = sp.getString(cityData, "");
        LogUtil.log("getCityHistory" + json);
        CityHistory history = null;
        if (!StringUtil.isEmpty(json)) {
            history = new Gson().fromJson(json, CityHistory.class);
        }
        return history;
    }
}
