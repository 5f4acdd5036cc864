/*
 * Base React Native package whose module and view-manager lists hold at most one entry each, taken
 * from the createModule and createManager hooks. Subclasses override the hooks; the defaults
 * return null, which gives empty lists.
 */
package com.dorleno.ypdbase.duplo.rn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * duplo 组件的 RN 注册：子类给出自己的原生模块与组件，没有的不给
 */
public class YPDReactPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        NativeModule module = createModule(reactContext);
        // A null from the hook is left out, so React Native gets an empty list instead of a null
        // entry.
        if (module != null) {
            modules.add(module);
        }
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        ViewManager manager = createManager();
        // The same rule holds for the view manager: no manager, no entry.
        if (manager != null) {
            managers.add(manager);
        }
        return managers;
    }

    protected NativeModule createModule(@NonNull ReactApplicationContext reactContext) {
        return null;
    }

    protected ViewManager createManager() {
        return null;
    }
}
