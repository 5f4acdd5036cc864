/*
 * Each call fetches the preferences object again and writes with apply. Setters therefore return
 * before the value reaches disk, while reads in the same process see the value at once.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.shop2.ShopApp;

/**
 * 应用的 SharedPreferences 读写（默认偏好文件，旧页面的 Utils.Preference 读写同一份）。multi* 用于多进程共享的值。
 */
public class PreferenceUtil {
    public static final String MULTI_PREF_NAME = "mishop_multi_pref";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to ShopApp.instance, which must be set by then.
        Context c = context != null ? context : ShopApp.instance;
        return android.preference.PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        // Reading a key that was stored under another type throws ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongPref(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void removePref(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences multiPrefs() {
        // MODE_MULTI_PROCESS makes this call recheck the file, so values written by another
        // process are seen; it needs ShopApp.instance.
        return ShopApp.instance.getSharedPreferences(MULTI_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static int multiGetIntPref(String key, int defValue) {
        return multiPrefs().getInt(key, defValue);
    }

    public static void multiSetIntPref(String key, int value) {
        // commit writes synchronously, so another process that reads right afterwards sees the
        // value; it blocks the calling thread until the write finishes.
        multiPrefs().edit().putInt(key, value).commit();
    }
}
