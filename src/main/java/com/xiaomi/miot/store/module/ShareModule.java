/*
 * Passes share content from JS to the host's StoreApiProvider, along with the activity in front.
 */
package com.xiaomi.miot.store.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.StoreApiProvider;

/**
 * 分享商品：内容（含 sku 的链接）交给宿主的 StoreApiProvider.share
 */
public class ShareModule extends ReactContextBaseJavaModule {

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "Share";
    }

    @ReactMethod
    public void share(String content) {
        StoreApiProvider provider = StoreApiManager.getInstance().getStoreApiProvider();
        Activity activity = getCurrentActivity();
        // With no provider or no foreground activity, the share is dropped without telling JS. The
        // provider is looked up on each call.
        if (provider != null && activity != null) {
            provider.share(activity, content);
        }
    }
}
