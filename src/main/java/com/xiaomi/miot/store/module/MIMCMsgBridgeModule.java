/*
 * Gives JS the unread message count for a key, stored as the host's badge of type mimc through the
 * RNStoreApiProvider from RNAppStoreApiManager. clearUnread sets that badge to 0.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;

/**
 * 客服消息：未读数来自宿主的角标（RNStoreApiProvider.getBadgeCount / setBadge）
 */
public class MIMCMsgBridgeModule extends ReactContextBaseJavaModule {
    static final String BADGE_TYPE = "mimc";

    public MIMCMsgBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "MIMCMsgBridge";
    }

    @ReactMethod
    public void getUnreadCount(String key, Callback callback) {
        RNStoreApiProvider provider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (provider != null) {
            // The JS callback is handed to the provider, which answers it. With no provider, JS
            // gets 0 at once.
            provider.getBadgeCount(BADGE_TYPE, key, callback);
        } else {
            callback.invoke(0);
        }
    }

    @ReactMethod
    public void clearUnread(String key) {
        RNStoreApiProvider provider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (provider != null) {
            // With no provider nothing is cleared, and JS gets no error because this method has no
            // callback.
            provider.setBadge(BADGE_TYPE, key, 0);
        }
    }
}
