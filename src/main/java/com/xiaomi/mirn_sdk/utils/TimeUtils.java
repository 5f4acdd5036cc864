/*
 * Converts between epoch milliseconds and text in the pattern yyyy-MM-dd HH:mm:ss, using the
 * default locale and time zone.
 */
package com.xiaomi.mirn_sdk.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String millis2String(long millis) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state, and one
        // shared between threads can garble results.
        return millis2String(millis, new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()));
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /** The time in milliseconds, or -1 when the text is no date of the default pattern. */
    public static long string2Millis(String time) {
        try {
            // Text that doesn't match the whole pattern, such as a time without a date, throws
            // ParseException and gives -1.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
