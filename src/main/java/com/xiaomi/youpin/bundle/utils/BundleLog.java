/*
 * Thin switch over Android Log: every level method drops its message unless logging was turned on
 * through enableLog.
 */
package com.xiaomi.youpin.bundle.utils;

import android.util.Log;

public class BundleLog {

    /**
     * Static and off by default, so the setting is shared process-wide and nothing is logged until
     * enableLog(true).
     */
    private static boolean LOG_ENABLE = false;

    public static void enableLog(boolean enable) {
        LOG_ENABLE = enable;
    }

    public static boolean isLogEnable() {
        return LOG_ENABLE;
    }

    public static void v(String tag, String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        Log.e(tag, msg);
    }
}
