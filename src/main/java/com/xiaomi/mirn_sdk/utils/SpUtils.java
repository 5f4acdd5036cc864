/*
 * Wraps one private SharedPreferences file for the SDK behind a lazily created singleton; writes
 * are applied asynchronously, and reads fall back to a caller-given default or "".
 */
package com.xiaomi.mirn_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mirn_sdk.MiRNManager;

/**
 * The SDK's own preferences file.
 */
public class SpUtils {

    private static final String SP_NAME = "mirn_sdk_sp";
    private static volatile SpUtils sInstance;
    private final SharedPreferences mSp;

    private SpUtils(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        if (sInstance == null) {
            synchronized (SpUtils.class) {
                if (sInstance == null) {
                    // MiRNManager.applicationContext must be set before the first call, or the
                    // constructor fails on a null context; the instance then keeps this file for
                    // the life of the process.
                    sInstance = new SpUtils(MiRNManager.applicationContext);
                }
            }
        }
        return sInstance;
    }

    public void put(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as "".
        return mSp.getString(key, "");
    }
}
