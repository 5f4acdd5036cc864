/*
 * Exposes the store's message-center chat operations to React Native JavaScript: listing chats,
 * deleting a chat, and setting or reading a chat's badge count. Each bridge method looks up the
 * current store API provider from the RNAppStoreApiManager singleton at call time and forwards its
 * arguments unchanged, so results return only through whatever the provider does with the
 * callback.
 */
package com.xiaomi.miot.store.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;

public class MessageCenterBridgeModule extends ReactContextBaseJavaModule {
    public MessageCenterBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 获取会话列表
     */
    @ReactMethod
    public void getChatList(Callback callback) {
        // The provider is fetched on every call rather than cached, so it reflects whatever the
        // manager holds at that moment; when it is null the call is dropped and the callback is
        // never invoked.
        RNStoreApiProvider ypStoreApiProvider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (ypStoreApiProvider != null) {
            ypStoreApiProvider.getChatList(callback);
        }
    }

    /**
     * 删除会话
     */
    @ReactMethod
    public void deleteChat(String chatType, String chatId, Callback callback) {
        RNStoreApiProvider ypStoreApiProvider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (ypStoreApiProvider != null) {
            ypStoreApiProvider.deleteChat(chatType ,chatId ,callback);
        }
    }

    /**
     * 告知客户端会话badge数目
     */
    @ReactMethod
    public void setBadge(String chatType, String chatId, int badgeCount) {
        RNStoreApiProvider ypStoreApiProvider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (ypStoreApiProvider != null) {
            ypStoreApiProvider.setBadge(chatType ,chatId ,badgeCount);
        }
    }

    /**
     * 获取会话的badge数目
     */
    @ReactMethod
    public void getBadgeCount(String chatType, String chatId, Callback callback) {
        RNStoreApiProvider ypStoreApiProvider = RNAppStoreApiManager.getInstance().getAppStoreApiProvider();
        if (ypStoreApiProvider != null) {
            ypStoreApiProvider.getBadgeCount(chatType ,chatId ,callback);
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this string through NativeModules.
        return "MessageCenterBridgeModule";
    }
}
