/*
 * Routes stat intents to SpmStatService, binding to it so later intents can skip
 * Context.startService. initService sends the enable command and starts a bind; once the
 * connection delivers a Binder that is a local SpmStatBinder, startService hands intents straight
 * to it, and until then, or after a disconnect, it falls back to Context.startService plus another
 * bind.
 */
package com.xiaomi.spmstatsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.xiaomi.spmstatsdk.SpmStatManager;

/**
 * @hide
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";
    public static final String SERVICE_CLASS_NAME = "com.xiaomi.spmstatsdk.service.SpmStatService";

    public static void initService() {
        SpmStatServiceTrigger.setEnable(true);
        bindService();
    }

    private static void bindService() {
        Intent intent = getNewServiceIntent();
        if (SpmStatManager.mApp != null) {
            SpmStatManager.mApp.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private static Intent getNewServiceIntent() {
        Intent intent = new Intent();
        if (SpmStatManager.mApp != null) {
            intent.setClassName(SpmStatManager.mApp, SERVICE_CLASS_NAME);
        }
        return intent;
    }

    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            ISpmStatBinder componentBinder = ISpmStatBinder.Stub.asInterface(binder);
            // A service in another process yields a Proxy from asInterface, which is not a
            // SpmStatBinder, so the direct path is never taken and every intent goes through
            // Context.startService.
            if (componentBinder instanceof SpmStatBinder) {
                mSpmStatBinder = ((SpmStatBinder) componentBinder);
                Log.e(TAG, "onServiceConnected, get a SpmStatBinder.");
            } else {
                Log.e(TAG, "onServiceConnected, binder is not a SpmStatBinder.");
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mSpmStatBinder = null;
        }
    };

    private static SpmStatBinder mSpmStatBinder;

    static void startService(Intent intent) {
        // Read once into a local so a disconnect between the null check and the call cannot clear
        // it.
        SpmStatBinder binder = mSpmStatBinder;
        if (binder == null) {
            try {
                if (SpmStatManager.mApp != null) {
                    SpmStatManager.mApp.startService(intent);
                    bindService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            binder.quickStartService(intent);
        }
    }
}
