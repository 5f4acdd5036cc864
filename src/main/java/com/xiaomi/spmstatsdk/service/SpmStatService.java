/*
 * Android Service that hosts SpmStatImplService and forwards its lifecycle to it. onCreate,
 * onStartCommand and onDestroy each hand their work to AndroidUtil.mLogQueue as a Runnable and
 * return without waiting, so building, feeding and tearing down the implementation all happen
 * inside those Runnables. The Binder returned from onBind lets a caller in the same process
 * deliver intents through onStartCommand without calling Context.startService.
 */
package com.xiaomi.spmstatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.spmstatsdk.utils.AndroidUtil;

public class SpmStatService extends Service {
    private static final String TAG = "SpmStatService";

    protected volatile AbstractService mServiceImpl;
    private SpmStatBinder mSpmStatBinder = new SpmStatBinder() {

        public void doQuickStartService(Intent intent) throws RemoteException {
            // DaemonIntentService ignores flags and startId, so passing 0 for both behaves like a
            // real start command.
            SpmStatService.this.onStartCommand(intent, 0, 0);
        }

    };

    public IBinder onBind(Intent intent) {
        return mSpmStatBinder;
    }

    public void onCreate() {
        AndroidUtil.mLogQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                SpmStatService.super.onCreate();
                loadClassAndOnCreate();
            }
        });
    }

    public void onDestroy() {
        AndroidUtil.mLogQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mServiceImpl != null) {
                    mServiceImpl.onDestroy();
                } else {
                    Log.e(TAG, "onDestroy: mServiceImpl is null.");
                }
                SpmStatService.super.onDestroy();
            }
        });
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        AndroidUtil.mLogQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mServiceImpl != null) {
                    mServiceImpl.onStartCommand(intent, flags, startId);
                } else {
                    Log.e(TAG, "onStartCommand: mServiceImpl is null, and create.");
                    // Covers a command that runs while no implementation exists, such as after
                    // construction failed; creation is retried before the intent is handled.
                    loadClassAndOnCreate();
                    if (mServiceImpl != null) {
                        mServiceImpl.onStartCommand(intent, flags, startId);
                    }
                }
            }
        });
        return Service.START_STICKY;
    }

    private void loadClassAndOnCreate() {
        // Guards against a second worker thread when both onCreate and onStartCommand reach this
        // method.
        if (mServiceImpl != null) {
            return;
        }

        try {
            mServiceImpl = new SpmStatImplService(this);
        } catch (Exception e) {
            Log.e(TAG, "fatal error: load classPath failed, exit.", e);
        }

        if (mServiceImpl != null) {
            mServiceImpl.onCreate();
        } else {
            Log.e(TAG, "onCreate: mServiceImpl is null.");
        }
    }
}
