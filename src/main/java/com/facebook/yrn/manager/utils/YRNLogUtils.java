/*
 * Gates Android logcat output behind two shared static flags: one turns debug and error logging
 * on, the other appends current epoch milliseconds to messages.
 */
package com.facebook.yrn.manager.utils;

import android.util.Log;

public class YRNLogUtils {
    /**
     * Leaves ENABLE_TIME as it was.
     */
    public static void setEnableLog(boolean enableLog) {
        ENABLE_LOG = enableLog;
    }

    public static boolean ENABLE_LOG = false;
    public static boolean ENABLE_TIME = false;

    public static void setEnableLog(boolean enableLog, boolean enableTime) {
        ENABLE_LOG = enableLog;
        ENABLE_TIME = enableTime;
    }

    public static int d(String tag, String msg) {
        if (ENABLE_LOG) {
            return ENABLE_TIME ? Log.d(tag, msg + ",time is " + System.currentTimeMillis()) : Log.d(tag, msg);
        } else {
            // Returns 0 while logging is off, in place of the byte count Log reports.
            return 0;
        }
    }

    public static int e(String tag, String msg) {
        if (ENABLE_LOG) {
            return ENABLE_TIME ? Log.e(tag, msg + ",time is " + System.currentTimeMillis()) : Log.e(tag, msg);
        } else {
            return 0;
        }
    }
}
