/*
 * Static logging front end: it asks the current ILoggingDelegate whether a level is loggable
 * before forwarding, so level filtering lives entirely in the delegate.
 */
package com.xiaomi.youpin.hawkeye.utils;

/**
 * APM 日志，经可替换的 ILoggingDelegate 输出
 */
public class HLog {

    private static ILoggingDelegate sDelegate = new HLogDefaultLoggingDelegate();

    public static void setLoggingDelegate(ILoggingDelegate delegate) {
        // Null is ignored, so sDelegate is never null and the level checks need no null test.
        if (delegate != null) {
            sDelegate = delegate;
        }
    }

    public static void d(String tag, String text) {
        if (sDelegate.isLoggable(android.util.Log.DEBUG)) sDelegate.d(tag, text);
    }

    public static void i(String tag, String text) {
        if (sDelegate.isLoggable(android.util.Log.INFO)) sDelegate.i(tag, text);
    }

    public static void w(String tag, String text) {
        if (sDelegate.isLoggable(android.util.Log.WARN)) sDelegate.w(tag, text);
    }

    public static void e(String tag, String text) {
        if (sDelegate.isLoggable(android.util.Log.ERROR)) sDelegate.e(tag, text);
    }
}
