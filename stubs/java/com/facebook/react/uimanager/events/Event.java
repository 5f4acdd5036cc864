// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

public abstract class Event<T extends Event> {
  private int mViewTag;
  private long mTimestampMs;

  protected Event() {}
  protected Event(int viewTag) { init(viewTag); }

  protected void init(int viewTag) { mViewTag = viewTag; mTimestampMs = SystemClock.uptimeMillis(); }

  public final int getViewTag() { return mViewTag; }
  public void onDispose() {}
  public abstract String getEventName();
  public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
