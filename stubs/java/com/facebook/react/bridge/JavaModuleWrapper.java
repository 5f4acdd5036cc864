// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

public class JavaModuleWrapper {
  private final ModuleHolder mModuleHolder;

  public JavaModuleWrapper(JSInstance jsInstance, ModuleHolder moduleHolder) { mModuleHolder = moduleHolder; }

  public BaseJavaModule getModule() { return (BaseJavaModule) mModuleHolder.getModule(); }
  public String getName() { return mModuleHolder.getName(); }
}
