// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.views.modal;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactModalHostManager extends ViewGroupManager<ReactModalHostView> {
  public static final String REACT_CLASS = "RCTModalHostView";

  @Override public String getName() { return REACT_CLASS; }

  /**
   * No addEventEmitters override wires onShow or onRequestClose here, so those events never reach
   * JS as they do in React Native.
   */
  @Override protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) { return new ReactModalHostView(reactContext); }

  @Override public void onDropViewInstance(ReactModalHostView view) { super.onDropViewInstance(view); view.onDropInstance(); }

  @ReactProp(name = "animationType") public void setAnimationType(ReactModalHostView view, String animationType) { view.setAnimationType(animationType); }
  @ReactProp(name = "transparent") public void setTransparent(ReactModalHostView view, boolean transparent) { view.setTransparent(transparent); }
  @ReactProp(name = "hardwareAccelerated") public void setHardwareAccelerated(ReactModalHostView view, boolean hardwareAccelerated) { view.setHardwareAccelerated(hardwareAccelerated); }

  @Override protected void onAfterUpdateTransaction(ReactModalHostView view) { super.onAfterUpdateTransaction(view); view.showOrUpdate(); }
}
