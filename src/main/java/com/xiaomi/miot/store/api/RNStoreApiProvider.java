package com.xiaomi.miot.store.api;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import java.lang.ref.WeakReference;

/**
 * What the host app does for the RN store: start-up hooks, page life cycle, URLs, chat list,
 * badges and custom share. MiotStoreApi.initial hands the app's provider to the store.
 */
public interface RNStoreApiProvider {

    /** Whether the store may open at all. */
    boolean enableStore();

    void onInitial(IMiotStoreApi miotStoreApi);

    void onReactContextInitialed();

    void onActivityCreate(WeakReference<Activity> activity);

    void onActivityResume(WeakReference<Activity> activity);

    void onActivityPause(WeakReference<Activity> activity);

    void onActivityDestroy(WeakReference<Activity> activity);

    /** Opens the URL in the host; returns whether the host took it. */
    boolean openUrl(String url, String from);

    void getChatList(Callback callback);

    void deleteChat(String type, String info, Callback callback);

    void setBadge(String type, String key, int count);

    void getBadgeCount(String url, String key, Callback callback);

    void shareCustom(ReadableMap param, Callback callback);

    /** Reports an error of the RN side (fatal or not) to the host's crash reporting. */
    void handleException(Throwable throwable, boolean isFatal);
}
