/*
 * Relays an event from one JS page to every listener of the app's RCTDeviceEventEmitter. JS calls
 * post on the module CommonEvent, and the event goes out with the given name and payload through
 * the JS module of the current React context.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 页面间事件：一页 post 的事件经 RCTDeviceEventEmitter 发给所有页面
 */
public class CommonEventModule extends ReactContextBaseJavaModule {

    public CommonEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "CommonEvent";
    }

    @ReactMethod
    public void post(String eventName, ReadableMap data) {
        // A null payload is sent as an empty map, so listeners always get an object rather than
        // null.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data == null ? Arguments.createMap() : data);
    }
}
