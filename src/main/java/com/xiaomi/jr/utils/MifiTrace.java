/*
 * Wraps android.os.Trace so sections are recorded only when a "mifi_trace" file exists at the
 * external storage root and the device runs API 18 or later. The flag is fixed once at class load.
 */
package com.xiaomi.jr.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.Trace;

import java.io.File;

public final class MifiTrace {

    private static boolean LOG_ENABLED = false;

    static {
        LOG_ENABLED |= new File(Environment.getExternalStorageDirectory() + "/mifi_trace").exists();
        LOG_ENABLED &= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    /**
     * Must be paired with endSection on the same thread, as Trace requires.
     */
    @SuppressLint("NewApi")
    public static void beginSection(String sectionName) {
        if (MifiTrace.LOG_ENABLED) {
            Trace.beginSection(sectionName);
        }
    }

    @SuppressLint("NewApi")
    public static void endSection() {
        if (MifiTrace.LOG_ENABLED) {
            Trace.endSection();
        }
    }
}
