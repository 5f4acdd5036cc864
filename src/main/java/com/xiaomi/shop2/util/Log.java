/*
 * Wraps android.util.Log behind one debug switch and builds the message with String.format only
 * when it will be printed.
 */
package com.xiaomi.shop2.util;

/**
 * 日志工具：调试开关打开时才输出 d/i/v，e/w 总是输出。
 */
public class Log {
    /**
     * These use the same numeric levels as the platform, so callers can compare against either.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    /**
     * Off by default, so d, i and v print nothing until setDebug(true).
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * A null message prints "null". With no arguments the text is used as is, so a lone % is fine.
     * A bad pattern falls back to the raw text rather than throwing.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void v(String tag, String msg, Object... args) {
        // format runs only inside the check, so disabled levels cost no string building.
        if (sDebug) android.util.Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        if (sDebug) android.util.Log.d(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Object... args) {
        if (sDebug) android.util.Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's own message becomes the log text.
        android.util.Log.e(tag, tr != null ? tr.getMessage() : null, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
