/*
 * JS module Broadcast: sendBroadcast builds an intent with the given action and sends it through
 * LocalBroadcastManager, so only receivers registered in this app's process get it.
 */
package com.xiaomi.miot.store.module;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

/**
 * 由 JS 发出应用内广播：action 与字符串参数
 */
public class BroadcastModule extends ReactContextBaseJavaModule {

    public BroadcastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "Broadcast";
    }

    @ReactMethod
    public void sendBroadcast(String action, ReadableMap params) {
        Intent intent = new Intent(action);
        if (params != null) {
            ReadableMapKeySetIterator it = params.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                // Every value becomes a string through String.valueOf: a JS number 3 arrives as
                // "3.0", because numbers come over as doubles; a null arrives as "null"; nested
                // maps and arrays arrive as their Java text form.
                intent.putExtra(key, String.valueOf(params.toHashMap().get(key)));
            }
        }
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }
}
