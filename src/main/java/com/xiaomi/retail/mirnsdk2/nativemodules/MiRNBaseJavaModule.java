/*
 * Shared base for the SDK's React Native modules; it caches the application context in a protected
 * field so subclasses can reach it directly.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public abstract class MiRNBaseJavaModule extends ReactContextBaseJavaModule {
    protected ReactApplicationContext mReactContext;

    public MiRNBaseJavaModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = getReactApplicationContext();
    }
}
