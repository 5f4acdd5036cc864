package com.norlatix.sdk.common.utils;

import android.util.Log;

/**
 * The pay SDK's log.
 */
public class CommonLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
