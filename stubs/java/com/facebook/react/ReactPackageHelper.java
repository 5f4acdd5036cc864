// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.List;

public class ReactPackageHelper {
  public static Iterable<ModuleHolder> getNativeModuleIterator(ReactPackage reactPackage, ReactApplicationContext reactApplicationContext, ReactInstanceManager reactInstanceManager) {
    List<ModuleHolder> holders = new ArrayList<>();
    for (NativeModule m : reactPackage.createNativeModules(reactApplicationContext)) holders.add(new ModuleHolder(m));
    return holders;
  }
}
