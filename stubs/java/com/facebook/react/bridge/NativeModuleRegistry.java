// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The native modules of one React instance, by name. */
public class NativeModuleRegistry {
  private final ReactApplicationContext mReactApplicationContext;
  private final Map<String, ModuleHolder> mModules;

  public NativeModuleRegistry(ReactApplicationContext reactApplicationContext, Map<String, ModuleHolder> modules) {
    mReactApplicationContext = reactApplicationContext;
    mModules = new LinkedHashMap<>(modules);
  }

  public Collection<JavaModuleWrapper> getJavaModules(JSInstance jsInstance) {
    List<JavaModuleWrapper> out = new ArrayList<>();
    for (ModuleHolder h : mModules.values()) if (!h.isCxxModule()) out.add(new JavaModuleWrapper(jsInstance, h));
    return out;
  }

  public Collection<ModuleHolder> getCxxModules() { return new ArrayList<>(); }

  public void registerModules(NativeModuleRegistry newRegister) {
    for (Map.Entry<String, ModuleHolder> e : newRegister.mModules.entrySet()) if (!mModules.containsKey(e.getKey())) mModules.put(e.getKey(), e.getValue());
  }

  public void notifyJSInstanceDestroy() { for (ModuleHolder h : mModules.values()) h.destroy(); }
  public void notifyJSInstanceInitialized() { for (ModuleHolder h : mModules.values()) h.markInitializable(); }

  public boolean hasModule(String name) { return mModules.containsKey(name); }
  /**
   * An unknown name gives null in this stub, where React Native's registry fails an assertion.
   */
  public NativeModule getModule(String name) { ModuleHolder h = mModules.get(name); return h == null ? null : h.getModule(); }

  public <T extends NativeModule> boolean hasModule(Class<T> moduleInterface) { return getModule(moduleInterface) != null; }
  public <T extends NativeModule> T getModule(Class<T> moduleInterface) {
    // This stub returns the first module that is an instance of the class, in insertion order;
    // React Native looks the class's @ReactModule name up instead.
    for (ModuleHolder h : mModules.values()) if (moduleInterface.isInstance(h.getModule())) return moduleInterface.cast(h.getModule());
    return null;
  }

  public List<NativeModule> getAllModules() {
    List<NativeModule> out = new ArrayList<>();
    for (ModuleHolder h : mModules.values()) out.add(h.getModule());
    return out;
  }
}
