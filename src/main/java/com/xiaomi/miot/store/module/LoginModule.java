/*
 * Answers JS questions about the host's login through the StoreApiProvider held by
 * StoreApiManager. getLoginInfo reports the login state and user id, and openLoginPage asks the
 * host to show its login page. Both methods look up the provider on each call, so a provider
 * registered later is still used.
 */
package com.xiaomi.miot.store.module;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.StoreApiProvider;

/**
 * 登录状态：JS 问是否登录、用户 id，或打开宿主的登录页（宿主的 StoreApiProvider）
 */
public class LoginModule extends ReactContextBaseJavaModule {

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "Login";
    }

    /** callback(isLogin, userId); without a host provider: false, "". */
    @ReactMethod
    public void getLoginInfo(Callback callback) {
        StoreApiProvider provider = StoreApiManager.getInstance().getStoreApiProvider();
        boolean login = provider != null && provider.isLogin();
        // The user id is read only when logged in. A null id from the provider is still sent as an
        // empty string, so JS always gets a string second.
        String userId = login ? provider.getUserId() : "";
        callback.invoke(login, userId == null ? "" : userId);
    }

    @ReactMethod
    public void openLoginPage() {
        StoreApiProvider provider = StoreApiManager.getInstance().getStoreApiProvider();
        Activity activity = getCurrentActivity();
        // With no provider or no foreground activity, the call does nothing and JS is not told.
        if (provider != null && activity != null) {
            provider.openLoginPage(activity);
        }
    }
}
