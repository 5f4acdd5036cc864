/*
 * React Native package that supplies one native module and no view managers.
 */
package com.xiaomi.spmstatsdk.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the SPM tracking module "YPDSpmModule" with React Native.
 */
public class YPDSpmPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module on each call, bound to the given context; the returned list cannot be
        // changed.
        return Collections.<NativeModule>singletonList(new YPDSpmModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package adds no native views.
        return Collections.emptyList();
    }
}
