/*
 * Static logging calls for the SDK. Each call looks up the logger held by MiRNSdkEnv at that
 * moment and falls back to android.util.Log when none is set. This means messages written before
 * the environment is initialized still reach logcat.
 */
package com.xiaomi.retail.mirnsdk2.log;

import android.util.Log;

import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;

/**
 * The SDK's log: to the logger the host set in MiRNSdkEnv, else to logcat.
 */
public class MRnLog {

    /**
     * Starts at VERBOSE and can be changed at any time from any thread.
     */
    private static volatile int sLogLevel = Log.VERBOSE;

    /** The lowest level (android.util.Log priority) that is written. */
    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    /**
     * peekInstance rather than getInstance, so logging before init falls back to logcat instead of
     * throwing.
     */
    private static IRnLog logger() {
        MiRNSdkEnv env = MiRNSdkEnv.peekInstance();
        return env == null ? null : env.getLogger();
    }

    public static int v(String tag, String msg) {
        IRnLog l = logger();
        // The host logger gets msg as it is, possibly null, while logcat gets String.valueOf(msg),
        // which turns null into the text "null". The return value is whichever of the two handled
        // the call.
        return l != null ? l.v(tag, msg) : Log.v(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        IRnLog l = logger();
        return l != null ? l.d(tag, msg) : Log.d(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg, Throwable tr) {
        IRnLog l = logger();
        return l != null ? l.d(tag, msg, tr) : Log.d(tag, String.valueOf(msg), tr);
    }

    public static int i(String tag, String msg) {
        IRnLog l = logger();
        return l != null ? l.i(tag, msg) : Log.i(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        IRnLog l = logger();
        return l != null ? l.w(tag, msg) : Log.w(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg, Throwable tr) {
        IRnLog l = logger();
        return l != null ? l.w(tag, msg, tr) : Log.w(tag, String.valueOf(msg), tr);
    }

    public static int w(String tag, Throwable tr) {
        IRnLog l = logger();
        return l != null ? l.w(tag, tr) : Log.w(tag, tr);
    }

    public static int e(String tag, String msg) {
        IRnLog l = logger();
        return l != null ? l.e(tag, msg) : Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        IRnLog l = logger();
        return l != null ? l.e(tag, msg, tr) : Log.e(tag, String.valueOf(msg), tr);
    }
}
