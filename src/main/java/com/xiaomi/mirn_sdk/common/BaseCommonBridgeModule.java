/*
 * Base class for React Native native modules: subclasses supply the module name and constants, and
 * getName and getConstants forward to them.
 */
package com.xiaomi.mirn_sdk.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Map;

/**
 * RN与native的通信基类
 */
public abstract class BaseCommonBridgeModule extends ReactContextBaseJavaModule {

    public abstract String moduleName();

    public abstract Map<String, Object> constants();

    private Map<String, Object> mCommonConstants;

    /**
     * Returns null until React has called getConstants, which fills this field from constants().
     */
    public Map<String, Object> getCommonConstants() {
        return mCommonConstants;
    }

    public BaseCommonBridgeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return moduleName();
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Calls constants() again on every request and replaces the cached map, so the getter
        // reflects the latest call.
        mCommonConstants = constants();
        return mCommonConstants;
    }
}
