/*
 * Collects native module holders from React packages into a map keyed by module name, then builds
 * a NativeModuleRegistry from that map. Callers run processPackage for each package and then call
 * build, because build reads the map as it stands at that moment. Before building, the map's
 * "UIManager" entry is replaced by a YRNUIManagerModule. That module, its event dispatcher and a
 * view-tag mapping manager are created together, so all three share one mapping instance.
 */
package com.facebook.yrn.manager.uimodule;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageHelper;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.systrace.Systrace;

import java.util.HashMap;
import java.util.Map;

public class YRNNativeModuleRegistryBuilder extends NativeModuleRegistryBuilder {
    private final ReactApplicationContext mReactApplicationContext;
    private final ReactInstanceManager mReactInstanceManager;
    /**
     * This class's own name-to-holder map, filled only by processPackage and passed to the
     * registry by build.
     */
    private final Map<String, ModuleHolder> mModules;

    public YRNNativeModuleRegistryBuilder(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext,reactInstanceManager);
        mModules = new HashMap<>();
        this.mReactApplicationContext = reactContext;
        this.mReactInstanceManager = reactInstanceManager;
    }

    public void processPackage(ReactPackage reactPackage) {
        Iterable<ModuleHolder> nativeModules;
        // Lazy and Turbo packages supply their own holder iterators; any other package goes
        // through ReactPackageHelper, which also receives the instance manager.
        if (reactPackage instanceof LazyReactPackage) {
            nativeModules =
                    ((LazyReactPackage) reactPackage).getNativeModuleIterator(mReactApplicationContext);
        } else {
            if (reactPackage instanceof TurboReactPackage) {
                nativeModules =
                        ((TurboReactPackage) reactPackage).getNativeModuleIterator(mReactApplicationContext);
            } else {
                nativeModules =
                        ReactPackageHelper.getNativeModuleIterator(
                                reactPackage, mReactApplicationContext, mReactInstanceManager);
            }
        }

        for (ModuleHolder moduleHolder : nativeModules) {
            String name = moduleHolder.getName();
            // A duplicate name is allowed only when the new holder says it may override; the old
            // holder is removed here and the new one is added below, otherwise an
            // IllegalStateException names both classes.
            if (mModules.containsKey(name)) {
                ModuleHolder existingModule = mModules.get(name);
                if (moduleHolder.getCanOverrideExistingModule()) {
                    mModules.remove(name);
                } else {
                    throw new IllegalStateException(
                            "Native module "
                                    + name
                                    + " tried to override "
                                    + existingModule.getClassName()
                                    + ". Check the getPackages() method in MainApplication.java, it might be that module is being created twice. If this was your intention, set canOverrideExistingModule=true");
                }
            }

            // With the TurboModules flag on, turbo holders are not put in this map. If such a
            // holder was overriding an earlier one, the name is left with no entry.
            if (!ReactFeatureFlags.useTurboModules || !moduleHolder.isTurboModule()) {
                mModules.put(name, moduleHolder);
            }
        }
    }

    public NativeModuleRegistry build() {
        // The replacement runs after all packages are processed, so it overwrites any "UIManager"
        // holder a package supplied, whatever order the packages came in.
        replaceUIManagerModule(mModules);
        return new NativeModuleRegistry(mReactApplicationContext, mModules);
    }

    private void replaceUIManagerModule(Map<String, ModuleHolder> modulesMap) {
        YRNUIManagerModule uiManager = createUIManagerModule(mReactInstanceManager, mReactApplicationContext);
        if (uiManager != null) {
            // When creation returns null, the map keeps whatever UIManager holder the packages
            // supplied.
            modulesMap.put("UIManager", new ModuleHolder(uiManager));
        }
    }

    private YRNUIManagerModule createUIManagerModule(ReactInstanceManager instanceManager, ReactApplicationContext reactContext) {
        // Both the instance manager and the context must be non-null; otherwise no module is
        // created and this method returns null.
        if (instanceManager != null && reactContext != null) {
            ReactMarker.logMarker(ReactMarkerConstants.CREATE_UI_MANAGER_MODULE_START);
            Systrace.beginSection(0L, "createYRNUIManagerModule");
            // A single mapping manager goes to both the dispatcher and the module. Tags the module
            // records on view creation are therefore the same tags the emitter looks up when
            // events arrive.
            YRNViewTagMappingManager mappingManager = new YRNViewTagMappingManager();
            YRNEventDispatcher eventDispatcher = new YRNEventDispatcher(mappingManager, reactContext);
            // The finally block ends the trace section and logs the end marker even if fetching
            // view managers or constructing the module throws.
            try {
                return new YRNUIManagerModule(mappingManager, eventDispatcher, reactContext, instanceManager.getOrCreateViewManagers(reactContext), -1);
            } finally {
                Systrace.endSection(0L);
                ReactMarker.logMarker(ReactMarkerConstants.CREATE_UI_MANAGER_MODULE_END);
            }
        } else {
            return null;
        }
    }
}
