/*
 * Writes debug messages to the Android log under one fixed tag; the two-argument form logs only
 * when its flag is true.
 */
package com.xiaomi.shop2.web.cache;

import android.util.Log;

class CacheWebViewLog {

    private static final String TAG = "CacheWebView";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, boolean debug) {
        if (debug) {
            d(msg);
        }
    }

}
