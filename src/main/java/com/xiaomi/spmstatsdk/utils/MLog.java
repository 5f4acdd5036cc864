package com.xiaomi.spmstatsdk.utils;

import android.util.Log;

/**
 * Debug log of the SPM SDK, tagged with the caller's class name; silent unless debugging is on.
 */
public class MLog {
    public static boolean sDebug = false;

    public static void d(Class<?> clazz, String msg) {
        if (sDebug) {
            Log.d(clazz == null ? "SpmStat" : clazz.getSimpleName(), String.valueOf(msg));
        }
    }
}
