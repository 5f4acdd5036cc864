/*
 * Reads and writes boolean and int flags in one private shared-preferences file through the
 * app-wide context, including the stored run mode code.
 */
package com.xiaomi.miot.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.shop2.ShopApp;

public class PreferenceUtils {

    /**
     * Holds one of the three mode codes below, and getCurrentYrnMode falls back to 0 when nothing
     * is stored.
     */
    public static final String KEY_YRN_RUN_MODE = "dev_yrn_run_mode";
    public static final int CODE_YRN_RELEASE = 0;
    public static final int CODE_YRN_STAGING = 1;
    public static final int CODE_YRN_PREVIEW = 2;

    private static final String NAME_STAGING_SP = "staging_sp";

    public static int getCurrentYrnMode() {
        return getIntegerPref(KEY_YRN_RUN_MODE, CODE_YRN_RELEASE);
    }

    public static boolean getBooleanPref(String key, boolean defVal) {
        SharedPreferences sp = ShopApp.getAppContext().getSharedPreferences(NAME_STAGING_SP, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defVal);
    }

    public static void setBooleanPref(String key, boolean value) {
        SharedPreferences sp = ShopApp.getAppContext().getSharedPreferences(NAME_STAGING_SP, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // later get in this process already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    public static int getIntegerPref(String key, int defVal) {
        SharedPreferences sp = ShopApp.getAppContext().getSharedPreferences(NAME_STAGING_SP, Context.MODE_PRIVATE);
        // SharedPreferences.getInt throws ClassCastException if the key holds a value of another
        // type.
        return sp.getInt(key, defVal);
    }

    public static void setIntegerPref(String key, int value) {
        SharedPreferences sp = ShopApp.getAppContext().getSharedPreferences(NAME_STAGING_SP, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

}
