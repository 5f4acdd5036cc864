/*
 * Lets React Native style and hide the Android status bar, and exposes two heights as constants.
 * setStyle and setHidden run on the UI thread against the current activity, which is cast to
 * BaseActivity. They give up with a log line when that activity is missing or finishing.
 * getConstants reports the status bar height and the measured height of the current MiRN page's
 * root view, both passed through DensityUtil.px2dip.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Log;

import java.util.Map;

public class MRNStatusBarManagerModule extends ReactContextBaseJavaModule {

    private static final String TAG = "MRNStatusBarManagerModule";
    private static final String KEY_LIGHT_MODE = "light-content";

    private final ReactApplicationContext mContext;

    public MRNStatusBarManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Has no effect; visible is ignored.
     */
    @ReactMethod
    public void setNetworkActivityIndicatorVisible(Boolean visible) {
        // Do nothing here
    }

    @ReactMethod
    public void setStyle(final String statusBarStyle, final Boolean animated) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    Log.e(TAG, "setBarStyle failed.");
                    return;
                }
                // Any style other than "light-content", including null, selects dark status bar
                // content; animated is ignored.
                boolean isBlackStatusBar = !KEY_LIGHT_MODE.equals(statusBarStyle);
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.mSystemBarTintManager.setStatusBarDarkMode(isBlackStatusBar, activity);
            }
        });
    }

    @ReactMethod
    public void setHidden(final Boolean hidden, final Boolean animated) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    Log.e(TAG, "setHidden failed.");
                    return;
                }
                BaseActivity baseActivity = (BaseActivity) activity;
                // Only an explicit false leaves fullscreen; true or null sets FLAG_FULLSCREEN.
                // animated is ignored.
                if (Boolean.FALSE.equals(hidden)) {
                    baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    @Override
    public Map<String, Object> getConstants() {
        final MapBuilder.Builder constants = MapBuilder.builder();
        constants.put("statusBarHeight",
                getStatusBarHeight());
        constants.put("measuredHeight", getReactRootViewHeight());
        return constants.build();
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the platform dimen "status_bar_height"; if that resource is not found, the id is 0
        // and the height stays 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return DensityUtil.px2dip(statusBarHeight);
    }

    /**
     * Returns 0 when there is no page manager, no current page or no root view. A root view that
     * has not been measured yet also reports 0.
     */
    int getReactRootViewHeight() {
        if (MiRNPageManager.getInstance() == null) {
            return 0;
        }
        ReactRootViewContext page = MiRNPageManager.getInstance().getCurrentPage();
        if (page == null) {
            return 0;
        }
        if (page.getReactRootView() == null) {
            return 0;
        }
        return DensityUtil.px2dip(page.getReactRootView().getMeasuredHeight());
    }


    @Override
    public String getName() {
        return "MRNStatusBarManager";
    }

}
