// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import javax.inject.Provider;

public class ModuleSpec {
  private final Class<? extends NativeModule> mType;
  private final Provider<? extends NativeModule> mProvider;
  private final String mName;

  private ModuleSpec(Class<? extends NativeModule> type, String name, Provider<? extends NativeModule> provider) { mType = type; mName = name; mProvider = provider; }

  public static ModuleSpec nativeModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) { return new ModuleSpec(type, null, provider); }
  public static ModuleSpec nativeModuleSpec(String className, Provider<? extends NativeModule> provider) { return new ModuleSpec(null, className, provider); }

  public Class<? extends NativeModule> getType() { return mType; }
  public String getName() { return mName; }
  public Provider<? extends NativeModule> getProvider() { return mProvider; }
}
