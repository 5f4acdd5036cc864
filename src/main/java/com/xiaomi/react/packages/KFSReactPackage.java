/*
 * Registers one native module, KFSBridgeModule, with React Native and no view managers. Each call
 * to createNativeModules builds a new module bound to the given context.
 */
package com.xiaomi.react.packages;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.react.packages.modules.KFSBridgeModule;

import java.util.Collections;
import java.util.List;

public class KFSReactPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // singletonList is immutable, so callers cannot add further modules to the returned list.
        return Collections.singletonList(new KFSBridgeModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
