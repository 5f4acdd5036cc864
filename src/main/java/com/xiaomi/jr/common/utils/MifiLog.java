/*
 * Every overload funnels into one private log method, which writes to logcat and, once init has
 * run, also appends a timestamped line to one shared in-memory buffer that is trimmed to its
 * newest characters. collect takes a snapshot of that buffer under its lock, keeps only the newest
 * maxBytes of its UTF-8 bytes and hands them to FileUtils to write. The shared buffer is the only
 * state that is locked; the flags are plain static fields.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * The module's log. A call "(tag, message)" logs under that tag; a call "(message, tags...)" logs
 * under the first tag, which MifiLogAspect sets to the calling file's name. Once init is called,
 * the recent lines are also kept so that collect can write them to the app's log file.
 */
public class MifiLog {
    private static final String DEFAULT_TAG = "MiFi";
    private static final String LOG_FILE = "app_log/app_log";
    /**
     * The cap counts chars, not bytes, so the kept text can take more than this many bytes once
     * encoded.
     */
    private static final int MAX_KEPT_CHARS = 1024 * 1024;

    /**
     * When false, a line reaches neither logcat nor the kept buffer.
     */
    public static boolean LOG_ENABLED = true;

    private static final StringBuilder sKept = new StringBuilder();
    /**
     * Only init sets this, and nothing clears it, so lines logged before init are never kept.
     */
    private static boolean sKeeping;

    public static void init(Context context) {
        // The context is not read; the call only switches keeping on.
        sKeeping = true;
    }

    /**
     * Writes the kept lines, at most maxBytes of the newest, to the app's log file.
     */
    public static boolean collect(Context context, int maxBytes) {
        byte[] data;
        synchronized (sKept) {
            // The snapshot is taken under the same lock that log appends under, so no line is
            // half-written into it.
            data = sKept.toString().getBytes(StandardCharsets.UTF_8);
        }
        // With 1500 bytes kept and maxBytes 1000, from is 500 and the newest 1000 bytes are
        // written; with 300 bytes kept, from is 0 and all of them are written.
        int from = Math.max(0, data.length - maxBytes);
        byte[] tail = new byte[data.length - from];
        System.arraycopy(data, from, tail, 0, tail.length);
        return FileUtils.writeFile(FileUtils.getDataFilePath(context, LOG_FILE), tail);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (!LOG_ENABLED) {
            return;
        }
        // A null msg becomes "null". With a throwable, its stack trace follows after a newline,
        // and the (tag, Throwable) overloads pass "", so their text starts with that newline.
        String text = String.valueOf(msg) + (t != null ? '\n' + Log.getStackTraceString(t) : "");
        Log.println(priority, tag, text);
        if (sKeeping) {
            synchronized (sKept) {
                // Each kept line is the time in epoch milliseconds, a space, the tag, ": " and the
                // text.
                sKept.append(System.currentTimeMillis()).append(' ').append(tag).append(": ").append(text).append('\n');
                if (sKept.length() > MAX_KEPT_CHARS) {
                    // With 1,048,600 chars kept, the oldest 24 are deleted, so the buffer holds
                    // exactly MAX_KEPT_CHARS of the newest text.
                    sKept.delete(0, sKept.length() - MAX_KEPT_CHARS);
                }
            }
        }
    }

    private static String tagOf(String[] tags) {
        // A missing, empty or null first tag falls back to "MiFi"; any tags after the first are
        // ignored.
        return tags != null && tags.length > 0 && tags[0] != null ? tags[0] : DEFAULT_TAG;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable t) {
        log(Log.VERBOSE, tag, msg, t);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void i(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void w(String tag, Throwable t) {
        log(Log.WARN, tag, "", t);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, "", t);
    }

    @MifiLogAutoTag
    public static void v(String msg, String... tags) {
        log(Log.VERBOSE, tagOf(tags), msg, null);
    }

    @MifiLogAutoTag
    public static void d(String msg, String... tags) {
        log(Log.DEBUG, tagOf(tags), msg, null);
    }

    @MifiLogAutoTag
    public static void i(String msg, String... tags) {
        log(Log.INFO, tagOf(tags), msg, null);
    }

    @MifiLogAutoTag
    public static void w(String msg, String... tags) {
        log(Log.WARN, tagOf(tags), msg, null);
    }

    @MifiLogAutoTag
    public static void e(String msg, String... tags) {
        log(Log.ERROR, tagOf(tags), msg, null);
    }

    @MifiLogAutoTag
    public static void v(String msg, Throwable t, String... tags) {
        log(Log.VERBOSE, tagOf(tags), msg, t);
    }

    @MifiLogAutoTag
    public static void e(String msg, Throwable t, String... tags) {
        log(Log.ERROR, tagOf(tags), msg, t);
    }
}
