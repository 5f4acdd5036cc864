/*
 * Exposes the app's push settings to JavaScript as synchronous calls under the module name
 * "MRNAndroidPushModule". These cover the push time window kept by ShopPushMessageReceiver and the
 * push-enabled flag from preferences.
 */
package com.xiaomi.react.packages.modules.push;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.shop2.ShopPushMessageReceiver;
import com.xiaomi.shop2.util.PreferenceUtil;

/**
 * 获取Android 端Push设置
 */
public class MRNPushModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mContext;

    public MRNPushModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return "MRNAndroidPushModule";
    }

    /**
     * Blocking synchronous methods return their value directly to the JS caller on the JS thread,
     * without a promise or callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public long getPushTimeFrom() {
        return ShopPushMessageReceiver.getPushTimeFrom();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public long getPushTimeTo() {
        return ShopPushMessageReceiver.getPushTimeTo();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean getPushTimeStatus() {
        // The enable flag is read with the resolved activity as the context, and an absent
        // preference reads as enabled.
        return PreferenceUtil.getBooleanPref(getActivity(), "pref_key_enable_push", true);
    }

    /**
     * Looks up the activity of the bridge bound to the current page's React context, checking each
     * link of that chain for null. If that fails it falls back to the module's current activity,
     * and the result can still be null.
     */
    private Activity getActivity() {
        ReactRootViewContext reactRootViewContext = MiRNPageManager.getInstance().getCurrentPage();
        Activity activity = null;
        if (reactRootViewContext != null
                && reactRootViewContext.getReactRootView() != null
                && reactRootViewContext.getReactRootView().getReactInstanceManager() != null
                && reactRootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext() != null) {
            MiRNBridge miRNBridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(reactRootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext());
            if (miRNBridge != null) {
                activity = miRNBridge.getActivity();
            }
        }
        if (activity == null) {
            activity = getCurrentActivity();
        }
        return activity;
    }
}
