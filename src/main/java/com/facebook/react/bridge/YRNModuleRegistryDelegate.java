/*
 * Null-tolerant pass-throughs to a NativeModuleRegistry. When a registry is given, each static
 * method forwards to it. When it is null, the method does nothing or returns a new empty
 * ArrayList, so callers holding a registry that may be null need no checks of their own.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;

public class YRNModuleRegistryDelegate {

  public static Collection<JavaModuleWrapper> getJavaModules(NativeModuleRegistry moduleRegistry, JSInstance jsInstance) {
    if(null == moduleRegistry) {
      return new ArrayList<JavaModuleWrapper>();
    } else {
      return moduleRegistry.getJavaModules(jsInstance);
    }
  }

  public static Collection<ModuleHolder> getCxxModules(NativeModuleRegistry moduleRegistry) {
    if(null == moduleRegistry) {
      return new ArrayList<ModuleHolder>();
    }else {
      return moduleRegistry.getCxxModules();
    }
  }

  /**
   * A null target skips registration. A null modulesToStore is passed on unchanged to the
   * registry.
   */
  public static void registerModules(NativeModuleRegistry moduleRegistry, NativeModuleRegistry modulesToStore) {
    if(null != moduleRegistry) {
      moduleRegistry.registerModules(modulesToStore);
    }
  }

  public static void notifyJSInstanceDestroy(NativeModuleRegistry moduleRegistry) {
    if(null != moduleRegistry) {
      moduleRegistry.notifyJSInstanceDestroy();
    }
  }

  public static void notifyJSInstanceInitialized(NativeModuleRegistry moduleRegistry) {
    if(null != moduleRegistry) {
      moduleRegistry.notifyJSInstanceInitialized();
    }
  }
}
