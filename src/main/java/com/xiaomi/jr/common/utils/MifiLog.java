package com.xiaomi.jr.common.utils;

import android.util.Log;

/**
 * The module's log. A call "(tag, message)" logs under that tag; a call "(message, tags...)" logs
 * under the first tag, which MifiLogAspect sets to the calling file's name.
 */
public class MifiLog {
    private static final String DEFAULT_TAG = "MiFi";

    public static boolean LOG_ENABLED = true;

    private static String tagOf(String[] tags) {
        return tags != null && tags.length > 0 && tags[0] != null ? tags[0] : DEFAULT_TAG;
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLED) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLED) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLED) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLED) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLED) Log.e(tag, String.valueOf(msg));
    }

    @MifiLogAutoTag
    public static void v(String msg, String... tags) {
        v(tagOf(tags), msg);
    }

    @MifiLogAutoTag
    public static void d(String msg, String... tags) {
        d(tagOf(tags), msg);
    }

    @MifiLogAutoTag
    public static void i(String msg, String... tags) {
        i(tagOf(tags), msg);
    }

    @MifiLogAutoTag
    public static void w(String msg, String... tags) {
        w(tagOf(tags), msg);
    }

    @MifiLogAutoTag
    public static void e(String msg, String... tags) {
        e(tagOf(tags), msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        if (LOG_ENABLED) Log.v(tag, String.valueOf(msg), t);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (LOG_ENABLED) Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (LOG_ENABLED) Log.i(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (LOG_ENABLED) Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (LOG_ENABLED) Log.e(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, Throwable t) {
        if (LOG_ENABLED) Log.w(tag, t);
    }

    public static void e(String tag, Throwable t) {
        if (LOG_ENABLED) Log.e(tag, "", t);
    }

    @MifiLogAutoTag
    public static void v(String msg, Throwable t, String... tags) {
        if (LOG_ENABLED) Log.v(tagOf(tags), String.valueOf(msg), t);
    }

    @MifiLogAutoTag
    public static void e(String msg, Throwable t, String... tags) {
        if (LOG_ENABLED) Log.e(tagOf(tags), String.valueOf(msg), t);
    }
}
