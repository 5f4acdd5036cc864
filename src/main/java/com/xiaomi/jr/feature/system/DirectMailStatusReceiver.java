/*
 * Receives direct-mail status broadcasts with the DM_STATUS action, logs each step, and passes the
 * status code and package name to the listener given at construction. The listener may be null. A
 * status is forwarded only when both the listener and the package name are present, and otherwise
 * the broadcast is only logged.
 */
package com.xiaomi.jr.feature.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.jr.common.utils.MifiLog;

public class DirectMailStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "DirectMailStatusReceiver";

    private StatusChangeListener mStatusChangeListener;

    public static final String KEY_STATUS_CODE = "statusCode";
    public static final String KEY_PACKAGE_NAME = "packageName";

    public static final String DM_STATUS = "com.xiaomi.market.DIRECT_MAIL_STATUS";
    /**
     * This class itself never assigns or compares against this value.
     */
    public static final int STATUS_UNKNOWN = -1;

    public interface StatusChangeListener {
        void statusChange(int statusCode, String packageName);
    }

    /**
     * Null is accepted here; onReceive checks for it on every broadcast instead.
     */
    DirectMailStatusReceiver(StatusChangeListener statusChangeListener) {
        mStatusChangeListener = statusChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DM_STATUS.equals(intent.getAction())) {
            return;
        }
        MifiLog.i("Received direct mail status broadcast");

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            MifiLog.i("Received null extras in broadcast");
            return;
        }

        // A missing status key reads as 0 from getInt, not STATUS_UNKNOWN.
        int statusCode = bundle.getInt(KEY_STATUS_CODE);
        String packageName = bundle.getString(KEY_PACKAGE_NAME);
        MifiLog.i("Status code: " + statusCode + ", package: " + packageName);

        // When both the listener and the package name are null, only the missing listener is
        // logged, because that branch is checked first.
        if (mStatusChangeListener != null && packageName != null) {
            mStatusChangeListener.statusChange(statusCode, packageName);
        } else if (mStatusChangeListener == null) {
            MifiLog.i("StatusChangeListener is null");
        } else {
            MifiLog.i("Package name is null");
        }
    }
}
