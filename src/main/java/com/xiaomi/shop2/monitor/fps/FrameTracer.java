/*
 * Single-instance enum that ties fps tracing to the app lifecycle. init registers a
 * LifecycleController and creates the ChoreographerHelper with the display refresh rate and shop
 * version. It also routes foreground, background and page-change events to the tracer.
 * setFrameTracerCfg turns the config into a jank delay and hands it to the helper, so it must
 * follow init. startTracer posts the helper's first frame callback. Foreground events restart
 * tracing only after setHasStarted(true), and background events remove the callback.
 */
package com.xiaomi.shop2.monitor.fps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Choreographer;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;

public enum FrameTracer {
    INSTANCE;
    private boolean isRunning = false;
    //帧率100hz为每帧10ms，采用ms单位更好计算
    private int mDisPlayRefreshRate = 60;
    /**
     * Approximate frame durations in milliseconds at 60, 90 and 120 Hz, used as the unit for the
     * flexible jank delay.
     */
    private float frameIntervalNanos1 = 16.600f;
    private float frameIntervalNanos2 = 11.100f;
    private float frameIntervalNanos3 = 8.300f;
    ChoreographerHelper mChoreographerHelper;

    public void init() {

        ShopApp.instance.registerActivityLifecycleCallbacks(mLifecycleController);
        mLifecycleController.setActiveListener(mActiveListener);
        // The cast drops any fraction, so a reported 59.9 becomes 59 and falls into the 60 Hz
        // branch of setFrameTracerCfg.
        mDisPlayRefreshRate = (int) DeviceUtil.getInstance().getDisplayRefreshRate();
        mChoreographerHelper = new ChoreographerHelper();
        mChoreographerHelper.setDisplayRefreshRate(mDisPlayRefreshRate);
        String vName = Device.SHOP_VERSION_STRING;
        mChoreographerHelper.setVersionName(vName);

    }

    public String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Any exception from the package manager is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    LifecycleController mLifecycleController = new LifecycleController();
    LifecycleController.ActiveListener mActiveListener = new LifecycleController.ActiveListener() {
        @Override
        public void onForeGroundListener() {
            // Foreground restarts tracing only when it was enabled through setHasStarted and isn't
            // already running. Activity starts alone never begin tracing.
            if (hasStarted && !isRunning) {
                startTracer();
            }
        }

        @Override
        public void onBackGroundListener() {
            // Does nothing when tracing is not running.
            stopTracer();
        }

        @Override
        public void onPageChanged(String pageName) {
            if (mChoreographerHelper != null) {
                mChoreographerHelper.setPageName(pageName);
            }
        }
    };


    public void setFrameTracerCfg(FrameTracerCfg frameTracerCfg) {
        // Flexible mode sets the delay to multiple × frame duration for the display's refresh
        // band. With multiple 3 that is 3 × 8.3 = 24.9 → 24 ms at 120 Hz, and 3 × 16.6 = 49.8 → 49
        // ms at 60 Hz. Rates up to 60 or above 120 use the 60 Hz duration. Otherwise the fixed
        // threshold is used, 300 ms by default. The cfg object is modified in place.
        if (frameTracerCfg.getJankIsFlexible()) {
            if (mDisPlayRefreshRate > 60 && mDisPlayRefreshRate <= 90) {
                frameTracerCfg.setJankValue((int) (frameTracerCfg.getJankMultiple() * frameIntervalNanos2));
            } else if (mDisPlayRefreshRate > 90 && mDisPlayRefreshRate <= 120) {
                frameTracerCfg.setJankValue((int) (frameTracerCfg.getJankMultiple() * frameIntervalNanos3));
            } else {
                frameTracerCfg.setJankValue((int) (frameTracerCfg.getJankMultiple() * frameIntervalNanos1));
            }
        }else {
            frameTracerCfg.setJankValue(frameTracerCfg.getJankThreshold());
        }
        mChoreographerHelper.setFrameTracerCfg(frameTracerCfg);

    }

    private boolean hasStarted;

    /**
     * The isRunning flag keeps a single callback chain; a second call while running posts nothing.
     */
    public void startTracer() {
        if (!isRunning && mChoreographerHelper != null) {
            isRunning = true;
            Log.d("doFrame", "startTracer: ");
            Choreographer.getInstance().postFrameCallback(mChoreographerHelper);
        }
    }

    public void setHasStarted(boolean mHasStart){
        hasStarted = mHasStart;
    }

    /**
     * isRunning is cleared only when the helper exists and its callback was removed.
     */
    public void stopTracer() {
        if (INSTANCE != null) {
            if (isRunning) {
                if (mChoreographerHelper != null) {
                    Log.d("doFrame", "stopRunning: ");
                    Choreographer.getInstance().removeFrameCallback(mChoreographerHelper);
                    isRunning = false;
                }
            }
        }

    }

}
