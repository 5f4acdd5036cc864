/*
 * Tells JavaScript, under the module name MRNAppStateManager, whether the app has a visible
 * activity, read from ShopApp at call time.
 */
package com.xiaomi.react.packages.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.shop2.ShopApp;

public class MRNAppStateManagerModule extends ReactContextBaseJavaModule {

    public MRNAppStateManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNAppStateManager";
    }

    @ReactMethod
    public void getCurrentAppState(Callback callback) {
        // A null callback gets nothing; otherwise "active" and "background" are always opposite,
        // e.g. a visible activity gives active=true and background=false.
        if (callback != null) {
            boolean activityVisible = ShopApp.isActivityVisible();
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("active", activityVisible);
            writableMap.putBoolean("background",!activityVisible);
            callback.invoke(writableMap);
        }
    }

}
