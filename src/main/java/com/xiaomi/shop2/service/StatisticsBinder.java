/*
 * Base for the service's binder: quickStartService runs the subclass's doQuickStartService and
 * logs, then swallows, any exception it throws.
 */
package com.xiaomi.shop2.service;

import android.content.Intent;

import com.xiaomi.shop2.util.Log;
import com.xiaomi.spmstatsdk.service.ISpmStatBinder;

public abstract class StatisticsBinder extends ISpmStatBinder.Stub {
    private static final String TAG = "StatisticsBinder";

    public void quickStartService(Intent intent) {
        try {
            doQuickStartService(intent);
        } catch (Exception e) {
            Log.d(TAG, "doQuickStartService failed.", e);
        }
    }
}
