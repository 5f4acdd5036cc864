/*
 * Forwards quickStartService to doQuickStartService, printing rather than throwing any exception,
 * so callers need no RemoteException handling.
 */
package com.xiaomi.spmstatsdk.service;

import android.content.Intent;

public abstract class SpmStatBinder extends ISpmStatBinder.Stub {

    private static final String TAG = "SpmStatBinder";

    public void quickStartService(Intent intent) {
        try {
            doQuickStartService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
