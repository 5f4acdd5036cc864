/*
 * Backs the app's MMKV calls with SharedPreferences. Each factory call opens the app-private
 * preferences file named by the id, through the application instance, which must already be set.
 * The process mode argument is accepted but changes nothing. Writes use commit, so they block and
 * return whether the values were written to storage. Reads return the given default when the key
 * is absent.
 */
package com.xiaomi.shop2.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.shop2.ShopApp;

/**
 * Key-value store with the MMKV calls the app makes. MMKV's native engine can't run on this
 * host, so each store is kept in SharedPreferences of the same id.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final String DEFAULT_ID = "mmkv.default";

    private final SharedPreferences mPrefs;

    private MMKV(String id) {
        mPrefs = ShopApp.instance.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public static MMKV defaultMMKV() {
        return new MMKV(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV(id);
    }

    /**
     * SINGLE_PROCESS_MODE and MULTI_PROCESS_MODE open the same preferences file as the
     * one-argument form.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        return new MMKV(id);
    }

    public boolean encode(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return mPrefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return mPrefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return mPrefs.edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * An absent key reads as 0 here, and as null in decodeString(key).
     */
    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException, e.g.
     * encode(key, 5L) followed by decodeInt(key).
     */
    public int decodeInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public boolean containsKey(String key) {
        return mPrefs.contains(key);
    }

    /**
     * Commits synchronously like the encode methods, but its result is not returned.
     */
    public void removeValueForKey(String key) {
        mPrefs.edit().remove(key).commit();
    }
}
