// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class ExceptionsManagerModule extends BaseJavaModule {
  public static final String NAME = "ExceptionsManager";
  private final DevSupportManager mDevSupportManager;

  public ExceptionsManagerModule(DevSupportManager devSupportManager) { mDevSupportManager = devSupportManager; }

  @Override public String getName() { return NAME; }

  /**
   * Throws even with dev support on; React Native then shows a red box instead, else throws
   * JavascriptException with the stack.
   */
  @ReactMethod public void reportFatalException(String message, ReadableArray stack, int id) { throw new RuntimeException(message); }
  @ReactMethod public void reportSoftException(String message, ReadableArray stack, int id) {}
  @ReactMethod public void reportException(ReadableMap data) {
    if (data != null && data.hasKey("isFatal") && data.getBoolean("isFatal")) throw new RuntimeException(data.getString("message"));
  }
  @ReactMethod public void updateExceptionMessage(String title, ReadableArray details, int exceptionId) {}
  @ReactMethod public void dismissRedbox() {}
}
