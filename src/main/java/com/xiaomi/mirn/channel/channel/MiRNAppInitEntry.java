/*
 * Starts the React Native runtime for one app at most one load at a time and tells waiting callers
 * the result. A status of 1, 2 or 3 (not started, loading, done) decides whether initReactNative
 * starts a dispatcher load, only queues the listener, or answers at once. When the load callback
 * arrives, every queued listener gets the result, business bundles are preloaded, and the status
 * moves to 3 on success or back to 1 on failure, so a later call retries.
 */
package com.xiaomi.mirn.channel.channel;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.channel.preload.MiRNPreLoad;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.ArrayList;

/**
 * 应用初始化入口.
 */

public class MiRNAppInitEntry {
    private final String TAG = "MIRN_YRNV3_SDK";
    private final IMiRNAppDispatcher mDelegate;
    private final MiRNAppConfig mConfig;
    private final MiRNPreLoad mPreload;
    private final String mAppName;
    // 初始化状态：1 未开始，2 初始化中，3 初始化完成
    private int CURRENT_STATUS = 1;
    /**
     * Listeners waiting for the current load; emptied each time a result is delivered.
     */
    private final ArrayList<IMiRNOnInitialCompleteListener> mOnInitialCompleteListenerList = new ArrayList<>();

    public MiRNAppInitEntry(MiRNAppConfig config, IMiRNAppDispatcher delegate) {
        Assertions.assertNotNull(config);
        Assertions.assertCondition(!TextUtils.isEmpty(config.getAppName()), "appName can not be empty");
        Assertions.assertNotNull(delegate);
        this.mConfig = config;
        this.mAppName = this.mConfig.getAppName();
        this.mDelegate = delegate;
        // The preloader gets the same dispatcher and is run after every load result, success or
        // failure.
        this.mPreload = new MiRNPreLoad(this.mDelegate);
    }

    /**
     * 初始化ReactInstanceManager.
     *
     * @param listener 开启监听器
     */
    @UiThread
    public synchronized void initReactNative(IMiRNOnInitialCompleteListener listener) {
        MiRNLogUtils.d(TAG, "MiRNAppInitEntry.initReactNative");
        long startTime = System.currentTimeMillis();

        // When the info provider reports RN disabled, the listener fails at once and is not
        // queued, whatever the status.
        if (mConfig != null && mConfig.getInfoProvider() != null && !mConfig.getInfoProvider().isEnableRN()) {
            if (listener != null) {
                listener.onInitialFail();
            }
            return;
        }

        switch (CURRENT_STATUS) {
            case 1:
                addListener(listener);
                initReactNativeToLoadBundle();
                break;
            case 2:
                addListener(listener);
                break;
            case 3:
                // Done, but the dispatcher has no instance manager for the empty key: the listener
                // is queued and a new load starts, as in status 1.
                if (mDelegate.getReactInstanceManager("") == null) {
                    addListener(listener);
                    initReactNativeToLoadBundle();
                } else {
                    if (listener != null) {
                        listener.onInitialSuccess();
                    }
                }
                break;
            default:
                break;

        }

        MiRNLogUtils.d(TAG, "MiRNAppInitEntry.initialReact: time:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 创建 ReactInstanceManager
     */
    private void initReactNativeToLoadBundle() {
        MiRNLogUtils.d(TAG, "MiRNAppInitEntry.initReactNativeToLoadBundle");
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(
                mAppName,
                1100, "initReactNativeToLoadBundle",
                null, CURRENT_STATUS));

        // Guards against a second load while one runs; the trace above is still recorded with the
        // current status.
        if (CURRENT_STATUS == 2) {
            return;
        }
        setInitialStatus(2);
        loadBundle(null);
    }

    private void loadBundle(String finalPath) {
        mDelegate.loadBundle(finalPath, new IMiRNLoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess(String bundleFilePath) {
                // Listeners are notified and preload runs before the status becomes 3, so during
                // those callbacks the status still reads 2.
                onReactInitialized(true);
                setInitialStatus(3);
            }

            @Override
            public void onLoadFailure(String bundleFilePath) {
                onReactInitialized(false);
                // Going back to 1 lets the next initReactNative call start a fresh load instead of
                // only queueing.
                setInitialStatus(1);
            }
        });
    }

    /**
     * 初始化成功(失败)回调.
     *
     * @param isSuccess 状态
     */
    @UiThread
    private void onReactInitialized(boolean isSuccess) {
        MiRNLogUtils.d(TAG, "MiRNAppInitEntry.onReactInitialized:" + isSuccess);
        successInitialCompleteListeners(isSuccess);
        if (mPreload != null) {
            mPreload.preLoadBusinessBundle();
        }
    }

    private void addListener(IMiRNOnInitialCompleteListener listener) {
        if (listener != null) {
            mOnInitialCompleteListenerList.add(listener);
        }
    }

    private void successInitialCompleteListeners(boolean isSuccess) {
        for (IMiRNOnInitialCompleteListener listener : mOnInitialCompleteListenerList) {
            if (listener != null) {
                if (isSuccess) {
                    listener.onInitialSuccess();
                } else {
                    listener.onInitialFail();
                }
            }
        }
        // Clearing keeps listeners from hearing the next load's result; two callers queued during
        // one load each get this result, then the list is empty.
        mOnInitialCompleteListenerList.clear();
    }

    /**
     * Drops a queued listener so it gets no callback; it has no effect once the result was
     * delivered and the list cleared.
     */
    public synchronized void removeInitialReactListener(IMiRNOnInitialCompleteListener listener) {
        if (listener != null) {
            mOnInitialCompleteListenerList.remove(listener);
        }
    }

    public void setInitialStatus(int status) {
        CURRENT_STATUS = status;
    }
}
