/*
 * Static logcat wrapper with one process-wide volatile switch: v, d and i print only when the
 * switch is on, while w, e and postCatchedException always print. Messages pass through
 * String.valueOf, so a null message prints as the text null.
 */
package com.xiaomi.youpin.log;

import android.util.Log;

/**
 * 有品 SDK 的日志工具：开关关闭时 d/i/v 不输出，e/w 总是输出
 */
public class LogUtils {

    private static volatile boolean sEnableLog = false;

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void v(String tag, String msg) {
        if (sEnableLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        // Uses the fixed tag YouPin.
        d("YouPin", msg);
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sEnableLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * 上报捕获到的异常，这里只记录
     */
    public static void postCatchedException(Throwable t) {
        // Only writes the throwable and its stack trace to logcat; nothing is sent anywhere.
        Log.e("LogUtils", "catched exception", t);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
