/*
 * Receives download-progress broadcasts with the DOWNLOAD_PROGRESS action and passes each one's
 * progress and package name to the listener given at construction. The receiver only gets
 * broadcasts once a caller registers it for that action.
 */
package com.xiaomi.jr.feature.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DirectMailProgressReceiver extends BroadcastReceiver {
    private ProgressChangeListener mProgressChangeListener;

    public static final String DOWNLOAD_PROGRESS = "com.xiaomi.market.DIRECT_MAIL_DOWNLOAD_PROGRESS";

    public static final String KEY_DOWNLOAD_PROGRESS = "downloadProgress";
    public static final String KEY_PACKAGE_NAME = "packageName";

    public interface ProgressChangeListener {
        void progressChange(int progress, String packageName);
    }

    /**
     * A null listener is rejected here with IllegalArgumentException. The field is private and set
     * only here, so onReceive always has a listener.
     */
    DirectMailProgressReceiver(ProgressChangeListener progressChangeListener) {
        if (progressChangeListener == null) {
            throw new IllegalArgumentException("ProgressChangeListener cannot be null");
        }
        mProgressChangeListener = progressChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with no extras, return without calling the
        // listener.
        if (DOWNLOAD_PROGRESS.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            // Bundle.getInt gives 0 for a missing key and getString gives null, so the listener
            // can receive 0 and a null package name.
            int progress = bundle.getInt(KEY_DOWNLOAD_PROGRESS);
            String packageName = bundle.getString(KEY_PACKAGE_NAME);
            if (mProgressChangeListener != null) {
                mProgressChangeListener.progressChange(progress, packageName);
            }
        }
    }
}
