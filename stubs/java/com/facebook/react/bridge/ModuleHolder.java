// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

public class ModuleHolder {
  private final String mName;
  private final NativeModule mModule;

  public ModuleHolder(NativeModule nativeModule) { mName = nativeModule.getName(); mModule = nativeModule; }

  public String getName() { return mName; }
  public boolean getCanOverrideExistingModule() { return mModule.canOverrideExistingModule(); }
  public boolean isCxxModule() { return false; }
  public boolean isTurboModule() { return false; }
  public String getClassName() { return mModule.getClass().getName(); }
  public NativeModule getModule() { return mModule; }
  public void markInitializable() { mModule.initialize(); }
  public void destroy() { mModule.onCatalystInstanceDestroy(); }
}
