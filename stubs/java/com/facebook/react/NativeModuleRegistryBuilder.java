// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the modules of the packages by name; a later module replaces an earlier only if it may. */
public class NativeModuleRegistryBuilder {
  private final ReactApplicationContext mReactApplicationContext;
  private final ReactInstanceManager mReactInstanceManager;
  private final Map<String, ModuleHolder> mModules = new LinkedHashMap<>();

  public NativeModuleRegistryBuilder(ReactApplicationContext reactApplicationContext, ReactInstanceManager reactInstanceManager) {
    mReactApplicationContext = reactApplicationContext;
    mReactInstanceManager = reactInstanceManager;
  }

  public void processPackage(ReactPackage reactPackage) {
    for (ModuleHolder holder : ReactPackageHelper.getNativeModuleIterator(reactPackage, mReactApplicationContext, mReactInstanceManager)) {
      String name = holder.getName();
      ModuleHolder existing = mModules.get(name);
      if (existing != null && !holder.getCanOverrideExistingModule()) {
        throw new IllegalStateException("Native module " + name + " tried to override " + existing.getClassName()
            + ". Check the getPackages() method in MainApplication.java, it might be that module is being created twice.");
      }
      mModules.put(name, holder);
    }
  }

  public NativeModuleRegistry build() { return new NativeModuleRegistry(mReactApplicationContext, mModules); }
}
