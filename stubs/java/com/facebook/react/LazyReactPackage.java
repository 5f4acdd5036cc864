// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LazyReactPackage implements ReactPackage {
  public abstract List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext);
  public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

  @Override public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    for (ModuleSpec spec : getNativeModules(reactContext)) modules.add(spec.getProvider().get());
    return modules;
  }

  public Iterable<com.facebook.react.bridge.ModuleHolder> getNativeModuleIterator(ReactApplicationContext reactContext) {
    List<com.facebook.react.bridge.ModuleHolder> holders = new ArrayList<>();
    // Each module is built at once and the module info provider is never used, unlike React
    // Native, whose holders create a module only when it is first needed.
    for (NativeModule m : createNativeModules(reactContext)) holders.add(new com.facebook.react.bridge.ModuleHolder(m));
    return holders;
  }

  public List<ModuleSpec> getViewManagers(ReactApplicationContext reactContext) { return Collections.emptyList(); }

  @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> managers = new ArrayList<>();
    for (ModuleSpec spec : getViewManagers(reactContext)) managers.add((ViewManager) spec.getProvider().get());
    return managers;
  }
}
