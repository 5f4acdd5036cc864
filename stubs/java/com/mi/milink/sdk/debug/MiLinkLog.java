// Stand-in for the MiLink SDK's log (com.mi.milink.sdk.debug, not served): writes to logcat.
package com.mi.milink.sdk.debug;

import android.util.Log;

public class MiLinkLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
