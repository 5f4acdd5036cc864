/*
 * Stands in for React Native's ExceptionsManager. getName is inherited, and
 * canOverrideExistingModule returning true lets this module replace the built-in one of that name.
 * reportFatalException only logs the message: the stack and id are dropped, and the default fatal
 * handling does not run.
 */
package com.xiaomi.miot.store.module;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.xiaomi.youpin.log.LogUtils;

/**
 * The store's "ExceptionsManager": a fatal JS error is logged and does not end the app.
 */
public class MSExceptionManagerModule extends ExceptionsManagerModule {
    private static final String TAG = "MSExceptionManager";

    public MSExceptionManagerModule(DevSupportManager devSupportManager) {
        super(devSupportManager);
    }

    @ReactMethod
    @Override
    public void reportFatalException(String message, ReadableArray stack, int id) {
        LogUtils.e(TAG, "fatal js exception: " + message);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
