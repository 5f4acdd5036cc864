/*
 * Writes debug messages under one fixed log tag.
 */
package com.xiaomi.jr.accounthelper;

import android.util.Log;

public class Utils {

    public static void log(String msg) {
        Log.d("MiFiAccountHelper", msg);
    }
}
