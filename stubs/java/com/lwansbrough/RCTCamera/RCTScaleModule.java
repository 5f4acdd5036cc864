// Stand-in for react-native-camera 1.x (RCTCamera): the "RCTScaleModule" that scales captured images; no camera runs here, so there is nothing to scale.
package com.lwansbrough.RCTCamera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RCTScaleModule extends ReactContextBaseJavaModule {
  public RCTScaleModule(ReactApplicationContext reactContext) { super(reactContext); }

  @Override public String getName() { return "RCTScaleModule"; }
}
