package com.xiaomi.shop2.mmkv;

/**
 * Small flags kept in the default store.
 */
public class SaveUtils {

    public static void put(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }
}
