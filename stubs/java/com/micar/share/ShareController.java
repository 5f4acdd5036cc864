// Stand-in for the car app's share SDK (com.micar.share, not served): no share target is
// installed, so every share and chooser reports a failed result to the listener.
package com.micar.share;

import android.app.Activity;

import com.micar.share.model.ShareData;

import java.util.List;

public class ShareController {
    /** The result reported for every share: failed. */
    public static final int RESULT_FAILED = -1;

    private static OnShareResultListener sListener;

    public static void setOnShareResultListener(OnShareResultListener listener) {
        sListener = listener;
    }

    public static void showChooser(Activity activity) {
        report(-1);
    }

    public static void showChooser(Activity activity, List<Integer> shareTargets) {
        report(-1);
    }

    public static void share(Activity activity, int shareTarget, ShareData shareData) {
        report(shareTarget);
    }

    private static void report(int shareTarget) {
        if (sListener != null) {
            sListener.onShareResult(shareTarget, RESULT_FAILED);
        }
    }
}
