// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TurboReactPackage implements ReactPackage {
  public abstract NativeModule getModule(String name, ReactApplicationContext reactContext);
  public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

  /**
   * React Native's TurboReactPackage throws UnsupportedOperationException here; this stub instead
   * builds each module its info provider lists and skips the null ones.
   */
  @Override public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    for (ReactModuleInfo info : getReactModuleInfoProvider().getReactModuleInfos().values()) {
      NativeModule m = getModule(info.name(), reactContext);
      if (m != null) modules.add(m);
    }
    return modules;
  }

  public Iterable<com.facebook.react.bridge.ModuleHolder> getNativeModuleIterator(ReactApplicationContext reactContext) {
    List<com.facebook.react.bridge.ModuleHolder> holders = new ArrayList<>();
    for (NativeModule m : createNativeModules(reactContext)) holders.add(new com.facebook.react.bridge.ModuleHolder(m));
    return holders;
  }

  @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) { return Collections.emptyList(); }
}
