/*
 * Routes every dialog change through a main-looper Handler, so worker-thread code, such as a task
 * passed to executeAsyncTask, can show or dismiss it. Posts run in order, so a dismiss posted
 * after a show closes that dialog.
 */
package com.xiaomi.jr.verification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.jr.common.utils.ThreadUtils;

/**
 * The one progress dialog of a verification flow, shown and dismissed from any thread, and the
 * flow's background work.
 */
public class VerificationUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Activity activity, String message) {
        sMainHandler.post(() -> {
            // The check runs when the post executes, so an activity that finished in the meantime
            // gets no dialog.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (sProgressDialog != null && sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
            }
            sProgressDialog = new ProgressDialog(activity);
            sProgressDialog.setMessage(message);
            sProgressDialog.setCancelable(false);
            sProgressDialog.show();
        });
    }

    public static void dismissProgressDialog() {
        sMainHandler.post(() -> {
            if (sProgressDialog != null) {
                try {
                    sProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its activity is gone already
                }
                // The field is cleared even when dismiss throws, so the next show starts from
                // nothing.
                sProgressDialog = null;
            }
        });
    }

    public static void executeAsyncTask(Runnable task) {
        ThreadUtils.asyncRun(task);
    }
}
