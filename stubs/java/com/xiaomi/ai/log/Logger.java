/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: the SDK's log, to logcat. */
package com.xiaomi.ai.log;

import android.util.Log;

public class Logger {
    public static void setLogLevel(int level) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
