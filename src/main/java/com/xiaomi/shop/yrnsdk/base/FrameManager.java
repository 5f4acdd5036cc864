/*
 * A process-wide singleton that holds the application context and a main-thread Handler, and
 * starts the SDK core. start rejects any null argument, stores the Application and passes it, with
 * the host's CoreHostApi, to CoreApi.initial. getAppContext returns null until start has run.
 */
package com.xiaomi.shop.yrnsdk.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.shop.yrnsdk.core.CoreApi;

public class FrameManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile FrameManager sInstance;
    private static final Object sLock = new Object();
    private final Handler mGlobalUiHandler;
    private Context mAppContext;

    private FrameManager() {
        // Bound to the main looper, so anything posted through it runs on the UI thread whatever
        // thread posts it.
        mGlobalUiHandler = new Handler(Looper.getMainLooper());
    }

    public static FrameManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                // Checked again under the lock, because another thread may have created the
                // instance between the first check and entering the lock.
                if (sInstance == null) {
                    sInstance = new FrameManager();
                }
            }
        }
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public Handler getGlobalUiHandler() {
        return mGlobalUiHandler;
    }

    public void start(Application application, SDKSetting sdkSetting, HostSetting hostSetting, HostDependency hostDependency) {
        // Step1: config base information
        if (application == null) {
            throw new RuntimeException("Application is null");
        }
        if (sdkSetting == null) {
            throw new RuntimeException("SDKSetting is null");
        }
        if (hostSetting == null) {
            throw new RuntimeException("HostSetting is null");
        }
        if (hostDependency == null) {
            throw new RuntimeException("HostDependency is null");
        }

        // Step2: merge the base information to SDK environment.
        mAppContext = application;
        // Step3: init core
        CoreApi.initial(mAppContext, hostDependency.getCoreHostApi());
    }

}
