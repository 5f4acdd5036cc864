/*
 * Handles exceptions from React Native module calls on the main thread after a 100 ms quiet
 * period, so a burst is handled once using the latest exception. Each handled exception goes to
 * the config's capture provider and then asks the channel to reload its instance, up to
 * MAX_RELOAD_COUNT times; runtime exceptions whose message mentions RCTDeviceEventEmitter.emit are
 * only logged.
 */
package com.xiaomi.mirn.channel.channel;

import android.os.Handler;
import android.os.Looper;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

/**
 * 异常捕获.
 */
public class MiRNModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    static final String TAG = "MiRNModuleCallExceptionHandler";
    private static final int MAX_RELOAD_COUNT                       = 3;

    private final MiRNAppConfig mConfig;
    private final MiRNChannel mDelegate;
    /**
     * Built once on first use and reused, so removeCallbacks can cancel the pending post of the
     * same object.
     */
    private       Runnable      handleExceptionRunnable             = null;
    private final Handler       mMainHandler;
    private       int           reloadCount                         = 0;
    /**
     * Written on the reporting thread and read later in the runnable on the main thread, hence
     * volatile.
     */
    private volatile Exception  mLastException                      = null;

    public MiRNModuleCallExceptionHandler(MiRNChannel delegate) {
        Assertions.assertNotNull(delegate);
        Assertions.assertNotNull(delegate.getConfig());
        mMainHandler = new Handler(Looper.getMainLooper());
        this.mDelegate = delegate;
        this.mConfig = delegate.getConfig();
    }

    /**
     * RN处理异常.
     *
     * @param e 异常
     */
    @Override
    public synchronized void handleException(final Exception e) {
        mLastException = e;
        if (handleExceptionRunnable == null) {
            handleExceptionRunnable = new Runnable() {
                @Override
                public void run() {
                    Exception exception = mLastException;

                    MiRNLogUtils.e(TAG, "MiRNModuleCallExceptionHandler.handleException:handleException", exception);
                    if (exception == null) {
                        return;
                    }

                    if (exception instanceof RuntimeException && exception.getMessage() != null) {
                        //下面这个异常不进行重新create
                        if (exception.getMessage().contains("RCTDeviceEventEmitter.emit")) {
                            MiRNLogUtils.e(TAG, "MiRNModuleCallExceptionHandler.handleException: " + exception.getMessage().toString());
                            return;
                        }
                    }

                    if (mConfig != null) {
                        if (mConfig.getCaptureProvider() != null) {
                            mConfig.getCaptureProvider().handleRNException(exception);
                        }
                        if (mDelegate != null) {
                            // Counted before the limit check over the handler's whole life: runs 1
                            // to 3 request a reload, the fourth and later only reach the capture
                            // provider.
                            reloadCount++;
                            if (reloadCount > MAX_RELOAD_COUNT) {
                                return;
                            }
                            mDelegate.meetInstanceErrorNeedReload(exception);
                        }
                    }
                }
            };
        }

        mMainHandler.removeCallbacks(handleExceptionRunnable);
        // Each call cancels the pending run and reposts it; example: exceptions at 0, 50 and 120
        // ms give one run near 220 ms that handles the third exception.
        mMainHandler.postDelayed(handleExceptionRunnable, 100);    //过滤重复异常
    }
}
