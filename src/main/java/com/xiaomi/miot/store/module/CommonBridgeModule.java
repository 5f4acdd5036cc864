package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;

/**
 * 通用桥：把 JS 要打开的链接交给宿主（RNStoreApiProvider.openUrl）
 */
public class CommonBridgeModule extends ReactContextBaseJavaModule {

    public CommonBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "CommonBridge";
    }

    /** callback(true) when the host opened the URL, callback(false) otherwise. */
    @ReactMethod
    public void openUrl(String url, String from, Callback callback) {
        RNStoreApiProvider provider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        boolean opened = provider != null && provider.openUrl(url, from);
        if (callback != null) {
            callback.invoke(opened);
        }
    }
}
