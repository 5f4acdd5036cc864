// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

public class ReactEventEmitter implements RCTEventEmitter {
  private final ReactApplicationContext mReactContext;
  private RCTEventEmitter mRCTEventEmitter;

  public ReactEventEmitter(ReactApplicationContext reactContext) { mReactContext = reactContext; }

  public void register(int uiManagerType, RCTEventEmitter eventEmitter) {
    // Type 2 emitters are dropped here, so all events reach the JS emitter; React Native routes
    // those tags to them.
    if (uiManagerType != 2) mRCTEventEmitter = eventEmitter;
  }

  private RCTEventEmitter emitter() {
    if (mRCTEventEmitter == null) mRCTEventEmitter = mReactContext.getJSModule(RCTEventEmitter.class);
    return mRCTEventEmitter;
  }

  @Override public void receiveEvent(int targetTag, String eventName, WritableMap event) { emitter().receiveEvent(targetTag, eventName, event); }
  @Override public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) { emitter().receiveTouches(eventName, touches, changedIndices); }
}
