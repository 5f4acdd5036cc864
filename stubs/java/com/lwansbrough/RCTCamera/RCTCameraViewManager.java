// Stand-in for react-native-camera 1.x (RCTCamera): the "RCTCamera" manager; no camera runs here.
package com.lwansbrough.RCTCamera;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RCTCameraViewManager extends ViewGroupManager<FrameLayout> {
  @Override public String getName() { return "RCTCamera"; }
  @Override protected FrameLayout createViewInstance(ThemedReactContext reactContext) { return new FrameLayout(reactContext); }
}
