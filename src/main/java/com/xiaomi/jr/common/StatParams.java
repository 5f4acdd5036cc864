/*
 * Holds a process-wide source tag defaulting to "local"; setFrom ignores null or empty values, so
 * the tag is never cleared.
 */
package com.xiaomi.jr.common;

import android.text.TextUtils;

public class StatParams {
    private static String sFrom = "local";

    public static void setFrom(String from) {
        if (!TextUtils.isEmpty(from)) {
            sFrom = from;
        }
    }

    public static String getFrom() {
        return sFrom;
    }
}
