/*
 * Lets React Native JavaScript trigger a custom share by passing a parameter map and callback
 * straight to the store API provider obtained from the RNAppStoreApiManager singleton.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;

/**
 * 分享
 */
public class ShareBridgeModule extends ReactContextBaseJavaModule {

    public ShareBridgeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // Registered under the same name as the class, which JavaScript uses to reach it.
        return "ShareBridgeModule";
    }


    /**
     * @param param    map对象
     */
    @ReactMethod
    public void shareCustom(ReadableMap param, Callback callback) {
        // With no provider registered, nothing happens and the callback is not invoked.
        RNStoreApiProvider ypStoreApiProvider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (ypStoreApiProvider != null) {
            ypStoreApiProvider.shareCustom(param, callback);
        }

    }
}
