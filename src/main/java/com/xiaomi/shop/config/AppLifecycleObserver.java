/*
 * Responds to app lifecycle events. It refreshes widget parameters on start and stop, and clears
 * an update time on start. On resume, when BUNDLE_LOAD_STRATEGY is 1, it refreshes the common
 * bundle on every resume except the first. It also calls requestNrt again after each pause.
 */
package com.xiaomi.shop.config;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.miot.store.common.update.BundleLoadConfig;
import com.xiaomi.shop.appwidget.util.WidgetUtils;
import com.xiaomi.shop.lib.upgrade.SkyTreeUtils;
import com.xiaomi.shop2.abtest.SkyWheelManager;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.youpin.log.LogUtils;

public class AppLifecycleObserver implements LifecycleObserver {

    private String TAG = "AppLifecycleObserver";
    /**
     * Stays true until the first resume under strategy 1 and is never set back afterwards.
     */
    private boolean appStart = true;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.d(TAG, "ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LogUtils.d(TAG, "ON_START");
        WidgetUtils.updateWidgetParams();
        SkyTreeUtils.clearUpdateTime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogUtils.d(TAG, "Lifecycle.Event.ON_RESUME");
        if (BundleLoadConfig.BUNDLE_LOAD_STRATEGY == 1) {
            if (appStart) {
                // The early return on the first resume under strategy 1 also skips the isPause
                // check below.
                appStart = false;
                return;
            }
            RNAppStoreApiManager.getInstance().updateCommonBundle();
        }
        // isPause starts false and is set only in onPause, so requestNrt runs once per
        // pause-resume cycle and not on the first resume.
        if (isPause) {
            isPause = false;
            // Any exception from requestNrt is caught and printed so that it does not propagate
            // out of the lifecycle callback.
            try {
                SkyWheelManager.instance().requestNrt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Set by onPause and cleared by the next onResume that reaches the check above.
     */
    boolean isPause = false;


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogUtils.d(TAG, "Lifecycle.Event.ON_PAUSE");
        isPause = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        LogUtils.d(TAG, "Lifecycle.Event.ON_STOP");
        WidgetUtils.updateWidgetParams();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtils.d(TAG, "Lifecycle.Event.ON_DESTROY");
    }
}
