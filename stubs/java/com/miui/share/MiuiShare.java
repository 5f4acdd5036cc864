// Stand-in for the maker's share SDK (com.miui.share, not served): the members the finance
// module's ShareController calls. No share target is installed: no delegate is made, and the
// chooser reports the share as not done.
package com.miui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MiuiShare {
    /** The result the chooser reports: nothing was shared. */
    public static final int RESULT_NOT_SHARED = -1;

    private static OnShareResultListener sListener;
    private static ShareStatDelegate sStatDelegate;

    public static void setOnShareResultListener(OnShareResultListener listener) {
        sListener = listener;
    }

    public static ShareStatDelegate statDelegate() {
        return sStatDelegate;
    }

    public static void setStatDelegate(ShareStatDelegate delegate) {
        sStatDelegate = delegate;
    }

    public static ShareDelegate newShareDelegate(Context context, Bundle config, String provider) {
        return null;
    }

    public static void showShareChooser(Activity activity, Intent share, Bundle config) {
        if (sListener != null) {
            sListener.onShareResult(null, RESULT_NOT_SHARED);
        }
    }

    public static void close() {
    }

    public static void cleanup(Context context) {
    }
}
