/*
 * Keeps one private SharedPreferences file for the SDK; until init runs with a non-null context,
 * reads return the default and writes are dropped.
 */
package com.xiaomi.spmstatsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SPM SDK's own preferences file, opened once by SpmStatManager.init.
 */
public class SPUtil {
    private static final String SP_NAME = "spm_stat_sdk";
    private static SharedPreferences sp;

    public static void init(Context context) {
        // Only the first successful init counts; later calls keep the first preferences object.
        if (context != null && sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String def) {
        return sp == null ? def : sp.getString(key, def);
    }

    public static void putString(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
