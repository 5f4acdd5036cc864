/*
 * JS module CommonBridge. Each method hands its work to something else: links go to the provider
 * of RNAppStoreApiManager, widget operations go to WidgetManger, and app launches go to the
 * package manager. When a callback is given, each method invokes it exactly once with the outcome.
 */
package com.xiaomi.miot.store.module;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.miot.store.api.RNStoreApiProvider;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.shop2.widget.miuiwidget.WidgetManger;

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
        // When there is no provider, the URL counts as not opened, so JS gets false rather than no
        // answer.
        boolean opened = provider != null && provider.openUrl(url, from);
        if (callback != null) {
            callback.invoke(opened);
        }
    }

    /** The home-screen widget operation named by eventName; callback gets WidgetManger's JSON answer. */
    @ReactMethod
    public void operateMiuiWidget(String eventName, String params, Callback callback) {
        // params goes through as the raw JS string; it is not parsed here.
        String result = WidgetManger.operateMiuiWidget(eventName, params);
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /** Opens the installed app of param's packageName; callback gets {"result", "msg"}. */
    @ReactMethod
    public void rh_openApp(ReadableMap param, Callback callback) {
        // A missing or empty packageName, or a package with no launcher activity, leaves launch
        // null: nothing starts, and the callback gets result false.
        String packageName = param == null || !param.hasKey("packageName") ? null : param.getString("packageName");
        Intent launch = packageName == null || packageName.isEmpty() ? null
                : getReactApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // The application context is not an activity, and starting an activity from such a
            // context needs FLAG_ACTIVITY_NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(launch);
        }
        if (callback != null) {
            WritableMap result = Arguments.createMap();
            result.putBoolean("result", launch != null);
            // msg is text for the user, chosen by the same launch check as result.
            result.putString("msg", launch != null ? "已打开" : "未安装该应用");
            callback.invoke(result);
        }
    }
}
