// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import java.util.List;

public class UIImplementationProvider {
  public UIImplementation createUIImplementation(ReactApplicationContext reactContext, UIManagerModule.ViewManagerResolver viewManagerResolver,
      EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    return createUIImplementation(reactContext, new ViewManagerRegistry(viewManagerResolver), eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
  }

  public UIImplementation createUIImplementation(ReactApplicationContext reactContext, List<ViewManager> viewManagerList,
      EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    return createUIImplementation(reactContext, new ViewManagerRegistry(viewManagerList), eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
  }

  public UIImplementation createUIImplementation(ReactApplicationContext reactContext, ViewManagerRegistry viewManagerRegistry,
      EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    return new UIImplementation(reactContext, viewManagerRegistry, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
  }
}
