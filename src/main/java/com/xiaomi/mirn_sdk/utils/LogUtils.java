/*
 * Routes SDK log lines. Each call reads MiRNManager.miRNLog at that moment, so a logger set or
 * cleared later takes effect at once; the info and warning levels go through the debug path.
 */
package com.xiaomi.mirn_sdk.utils;

import android.util.Log;

import com.xiaomi.mirn_sdk.MiRNManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log lines of the SDK: to the host's IMiRNLog when one is set, else to logcat.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        IMiRNLog log = MiRNManager.miRNLog;
        if (log != null) {
            log.d(tag, msg);
        } else {
            // String.valueOf turns a null message into "null" for logcat; the host logger receives
            // the message unchanged.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Several parts of one line, logged joined. */
    public static void d(String tag, String msg, String... more) {
        // Parts are joined with no separator, so ("a", "b", "c") logs "abc"; a null part is
        // appended as "null".
        StringBuilder line = new StringBuilder(String.valueOf(msg));
        for (String part : more) {
            line.append(part);
        }
        d(tag, line.toString());
    }

    public static void i(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        IMiRNLog log = MiRNManager.miRNLog;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        // A null throwable adds nothing after the line break, since getStackTraceString returns ""
        // for it.
        e(tag, msg + "\n" + getStackTraceString(tr));
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
