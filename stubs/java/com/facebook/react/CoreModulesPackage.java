// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The modules every instance has: device events, exceptions, and the UI manager with the view managers of the packages. */
class CoreModulesPackage implements ReactPackage {
  private final ReactInstanceManager mReactInstanceManager;
  private final DefaultHardwareBackBtnHandler mHardwareBackBtnHandler;
  private final UIImplementationProvider mUIImplementationProvider;
  private final int mMinTimeLeftInFrameForNonBatchedOperationMs;

  CoreModulesPackage(ReactInstanceManager reactInstanceManager, DefaultHardwareBackBtnHandler hardwareBackBtnHandler,
      UIImplementationProvider uiImplementationProvider, int minTimeLeftInFrameForNonBatchedOperationMs) {
    mReactInstanceManager = reactInstanceManager;
    mHardwareBackBtnHandler = hardwareBackBtnHandler;
    mUIImplementationProvider = uiImplementationProvider;
    mMinTimeLeftInFrameForNonBatchedOperationMs = minTimeLeftInFrameForNonBatchedOperationMs;
  }

  @Override public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Only these three modules are made, while React Native's own core package also supplies
    // others such as Timing, SourceCode, DeviceInfo and HeadlessJsTaskSupport.
    return new ArrayList<NativeModule>(Arrays.asList(
        new DeviceEventManagerModule(reactContext, mHardwareBackBtnHandler),
        new ExceptionsManagerModule(mReactInstanceManager.getDevSupportManager()),
        new UIManagerModule(reactContext, mReactInstanceManager.getOrCreateViewManagers(reactContext), mUIImplementationProvider, mMinTimeLeftInFrameForNonBatchedOperationMs)));
  }

  @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) { return new ArrayList<>(); }
}
