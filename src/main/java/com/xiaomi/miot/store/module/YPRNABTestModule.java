/*
 * Registers an A/B-test experiment module for React Native with a synchronous and a callback-style
 * lookup.
 */
package com.xiaomi.miot.store.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

public class YPRNABTestModule extends ReactContextBaseJavaModule{

    public YPRNABTestModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * As a blocking synchronous method, its return value reaches JavaScript directly; param is
     * ignored and an empty native map is returned each time.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap syncGetExperimentsWithParams(String param){
        return Arguments.makeNativeMap(new HashMap<>());
    }

    @ReactMethod
    public void getExperimentsWithParams(String param,Callback callback){

    }

    @NonNull
    @Override
    public String getName() {
        return "YPRNABTestModule";
    }
}
