// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class DeviceEventManagerModule extends ReactContextBaseJavaModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }

  private final DefaultHardwareBackBtnHandler mBackBtnHandler;

  public DeviceEventManagerModule(ReactApplicationContext reactContext, DefaultHardwareBackBtnHandler backBtnHandler) {
    super(reactContext);
    mBackBtnHandler = backBtnHandler;
  }

  public void emitHardwareBackPressed() { getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null); }

  @ReactMethod
  public void invokeDefaultBackPressHandler() {
    UiThreadUtil.runOnUiThread(new Runnable() {
      // A null handler is skipped here, whereas React Native calls it without a null check.
      @Override public void run() { if (mBackBtnHandler != null) mBackBtnHandler.invokeDefaultOnBackPressed(); }
    });
  }

  @Override public String getName() { return "DeviceEventManager"; }
}
