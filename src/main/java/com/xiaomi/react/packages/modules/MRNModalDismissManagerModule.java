/*
 * Registers the native module MRNModalDismissManager; its one bridge method accepts a callback and
 * an integer and has an empty body, so calls from JavaScript return without effect.
 */
package com.xiaomi.react.packages.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MRNModalDismissManagerModule extends ReactContextBaseJavaModule{

    public MRNModalDismissManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNModalDismissManager";
    }

    @ReactMethod
    public void addModalDimissCallBack(Callback callback, Integer arg) {
    }

}
