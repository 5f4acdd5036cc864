/*
 * Gives JavaScript host app and device details and lets scripts change window state. When React
 * Native reads constants through getConstants, the module reports app, OS and screen metrics and
 * records the top inset in mInsetTop. The module registers itself as a lifecycle listener at
 * construction and removes itself when the catalyst instance is destroyed. On each host resume it
 * compares the current top inset with mInsetTop and emits didUpdateScreenParams when they differ.
 * setFullScreen and setStatusBarStyle act on the current activity and answer through a callback
 * whose first argument is the success flag.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.util.AppInfo;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;
import com.xiaomi.retail.mirnsdk2.util.WindowUtils;

import java.util.Map;

public class MiRNHostModule extends MiRNBaseJavaModule implements LifecycleEventListener {
    public static final String NAME = "MiRNHost";
    private static final String TAG = "MiRNHostModule";
    private static final int STYLE_WHITE_TEXT = 1;
    private static final int STYLE_BLACK_TEXT = 2;

    /**
     * Top inset captured when constants are built, used as the baseline that
     * emitUpdateDimensionsEvent compares against; it stays 0 until getConstants has run.
     */
    private int mInsetTop;

    public MiRNHostModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what lets onHostResume fire; onCatalystInstanceDestroy undoes it so
        // the module is not called after teardown.
        mReactContext.addLifecycleEventListener(this);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = MapBuilder.newHashMap();
        constants.put("isMiui", AppInfo.isMiui());
        constants.put("appVersion", AppInfo.getAppVersion(mReactContext));
        constants.put("appVersionCode", AppInfo.getAppVersionCode(mReactContext));
        constants.put("isDebug", AppInfo.isDebug(mReactContext));
        constants.put("osApiLevel", Build.VERSION.SDK_INT);
        constants.put("osVersion", AppInfo.getOsVersion());
        constants.put("deviceModel", AppInfo.getDeviceModel());
        constants.put("deviceBrand", Build.BRAND);
        constants.put("deviceId", "");
        constants.put("deviceToken", "");

        // Stored as well as returned, so later resumes can detect a change against this value.
        mInsetTop = WindowUtils.getInsetTop(getCurrentActivity());
        constants.put("safeAreaTop", mInsetTop);
        // The bottom safe area is always reported as 0; only the top inset is measured.
        constants.put("safeAreaBottom", 0);
        constants.put("navBarHeight", WindowUtils.getNavigationBarHeight(mReactContext));
        constants.put("statusBarHeight", WindowUtils.getStatusBarHeight(mReactContext));
        return constants;
    }

    @ReactMethod
    public void setFullScreen(ReadableMap params, Callback callback) {
        boolean open = RnMapUtils.optBoolean(params, "fullscreen");
        Activity activity = getCurrentActivity();
        // Without an activity there is no window to change, so the call fails early with an error
        // map and the success flag false.
        if (activity == null) {
            MRnLog.w(TAG, "setFullScreen,ac");
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("activity is null"));
            return;
        }
        WindowUtils.setFullScreen(activity, open);
        // The success reply echoes the requested fullscreen flag back to the caller.
        callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(0, open));
    }

    /**
     * Set status bar style
     */
    @ReactMethod
    public void setStatusBarStyle(
            ReadableMap params,
            final Callback callback) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            MRnLog.w(TAG, "setStatusBarStyle:activity is null");
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("activity is null"));
            return;
        }
        // style is only compared against STYLE_BLACK_TEXT. Every other value, including 1, clears
        // the light-status-bar flag.
        final int style = RnMapUtils.optInt(params, "style");

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older systems skip the
        // window change and the callback receives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // System UI flags must be changed on the UI thread, so both the change and the
            // callback are posted there; the callback therefore fires after this method has
            // returned.
            UiThreadUtil.runOnUiThread(
                    new Runnable() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void run() {
                            View decorView = activity.getWindow().getDecorView();
                            int oldSystemUiFlags = decorView.getSystemUiVisibility();
                            // Starting from the current flags and toggling only the
                            // light-status-bar bit keeps other flags, such as fullscreen, intact.
                            // For example, style 2 sets the bit for dark status bar icons, while
                            // style 1 or 0 clears it.
                            int newSystemUiFlags = oldSystemUiFlags;

                            if (style == STYLE_BLACK_TEXT) {
                                newSystemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            } else {
                                newSystemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            }
                            decorView.setSystemUiVisibility(newSystemUiFlags);
                            WritableMap data = Arguments.createMap();
                            data.putInt("style", style);
                            callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(data));
                        }
                    });
        } else {
            callback.invoke(false, RnCallbackMapUtils.getCommonSuccessMap(-1, "only supported on Android 6.0 (API >= 23) and above"));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onHostResume() {
        // Each resume rechecks the top inset so JavaScript learns of inset changes made while the
        // activity was away.
        emitUpdateDimensionsEvent();
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * Emits didUpdateScreenParams with the current safeAreaTop when the top inset differs from
     * mInsetTop. For example, if constants recorded 0 and the inset is now 80, the event carries
     * safeAreaTop 80; if both are 80, nothing is sent.
     */
    public void emitUpdateDimensionsEvent() {
        if (mReactContext == null) {
            return;
        }
        int insetTop = WindowUtils.getInsetTop(getCurrentActivity());
        if (mInsetTop != insetTop) {
            WritableMap params = Arguments.createMap();
            params.putInt("safeAreaTop", WindowUtils.getInsetTop(getCurrentActivity()));
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didUpdateScreenParams", params);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Pairs with the listener registration in the constructor.
        mReactContext.removeLifecycleEventListener(this);
    }
}
