package com.xiaomi.jr.common.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.Trace;

import java.io.File;

/**
 * Helper for Systrace.
 *
 * <p>Usage: MifiTrace.beginSection(tag); // code has to trace. MifiTrace.endSection(); </p>
 */
public final class MifiTrace {

    /**
     * Enable/Disable tracing is depend on whether trace control file is exists.
     */
    private static boolean TRACE_ENABLED;

    static {
        // Decided once at class load: tracing needs the marker file and API 18 or higher. Creating
        // the file later only takes effect in a new process.
        TRACE_ENABLED |= new File(Environment.getExternalStorageDirectory() + "/mifi_trace").exists()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @SuppressLint("NewApi")
    public static void beginSection(String sectionName) {
        if (TRACE_ENABLED) {
            Trace.beginSection(sectionName);
        }
    }

    /**
     * Must pair with beginSection on the same thread.
     */
    @SuppressLint("NewApi")
    public static void endSection() {
        if (TRACE_ENABLED) {
            Trace.endSection();
        }
    }
}
