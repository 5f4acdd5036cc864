/*
 * Typed static put and get on one fixed preferences file. Writes use apply, so later reads in this
 * process see them at once while they reach disk in the background. Getters return def when the
 * key is absent.
 */
package com.xiaomi.youpin.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.youpin.common.BaseCommonHelper;

/**
 * 简单键值存储（SharedPreferences）
 */
public class SaveUtils {

    private static final String NAME = "youpin_save_utils";

    /**
     * Looks the file up on every call through BaseCommonHelper's application context, so that
     * context must be available first.
     */
    private static SharedPreferences sp() {
        return BaseCommonHelper.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }
}
