/*
 * Turns the store on, leaves the setup and activity hooks empty, and routes URL opening and custom
 * sharing through host code. Everything else is abstract for the host to implement, with React
 * Native bridge types for maps, arrays and callbacks.
 */
package com.xiaomi.youpin.app_sdk.rn;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.miot.store.api.IMiotStoreApi;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.utils.SafeReadableMap;
import com.xiaomi.miot.store.utils.ShareApiManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the host's RN store provider: the store's calls the host leaves as they are, and
 * the host services (login, chat, web pages, errors) the host has to give.
 */
public abstract class AbsRNStoreApiProviderImpl implements RNStoreApiProvider {

    @Override
    public boolean enableStore() {
        // Always true, so the store is on unless a subclass overrides this.
        return true;
    }

    /**
     * Empty by default; a host overrides it to keep or use the store API.
     */
    @Override
    public void onInitial(IMiotStoreApi miotStoreApi) {
    }

    /**
     * No-op; the activity arrives as a weak reference, so overrides must handle a cleared
     * referent.
     */
    @Override
    public void onActivityCreate(WeakReference<Activity> activity) {
    }

    @Override
    public void onActivityDestroy(WeakReference<Activity> activity) {
    }

    /** Opens the URL through the host (shouldOpenUrl answers "" once it handled it). */
    @Override
    public boolean openUrl(String url, String from) {
        // Arguments go to shouldOpenUrl as (from, url). A null or empty answer gives true; any
        // other string gives false.
        return TextUtils.isEmpty(shouldOpenUrl(from, url));
    }

    /** Opens the host's share panel for the page's share data (ShareData keys) from the current page. */
    @Override
    public void shareCustom(ReadableMap param, Callback callback) {
        // The activity comes from the MiotStoreApi singleton, not from the call, and the map is
        // wrapped in SafeReadableMap before dispatch.
        ShareApiManager.getInstance().rh_share(MiotStoreApi.getInstance().getActivity(), "shareWithShareData",
                new SafeReadableMap(param), callback);
    }

    public abstract boolean isRNDebug();

    /**
     * Receives the message, a React Native stack array and an exception id, with isFatal marking
     * fatal errors.
     */
    public abstract void handleRNException(String message, ReadableArray stack, int exceptionId, boolean isFatal);

    public abstract String shouldOpenUrl(String url, String nativeScheme);

    public abstract void showAppstoreComment();

    public abstract int startCustomerServiceChat(Context context, Map<String, String> serviceMap);

    public abstract void openWebPage(int type, String url, HashMap<String, Object> params);

    public abstract boolean isPopShowed();

    public abstract void openLoginPage(Context context);

    public abstract void logout();

    public abstract void openChangePasswordPage(Activity activity, Callback callback);

    public abstract void bindWeixin(Callback callback);

    public abstract void getChatList();

    public abstract void getRecentContactList(Callback callback);

    public abstract void getMessageHistory(String sessionId, String type, int offset, Callback callback);

    public abstract void muteSession(boolean mute, String sessionId, Callback callback);

    public abstract void deleteSession(String sessionId, Callback callback);

    public abstract void markSessionsRead(ReadableArray sessionIds, Callback callback);

    public abstract void multiupdateExtra(ReadableMap sessionExtraUpdateMap, String type, Callback callback);

    public abstract void fireGlobalEventForName(String eventName, ReadableMap params);

    /**
     * Unlike handleRNException, this receives a Java Throwable rather than a stack array.
     */
    public abstract void handleHiddenException(String message, Throwable throwable);
}
