// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.core;

public class ReactChoreographer {
  public enum CallbackType { PERF_MARKERS, DISPATCH_UI, NATIVE_ANIMATED_MODULE, TIMERS_EVENTS, IDLE_EVENT }

  private static ReactChoreographer sInstance;

  public static void initialize() { if (sInstance == null) sInstance = new ReactChoreographer(); }
  public static ReactChoreographer getInstance() { initialize(); return sInstance; }

  public synchronized void postFrameCallback(CallbackType type, ChoreographerCompat.FrameCallback frameCallback) { ChoreographerCompat.getInstance().postFrameCallback(frameCallback); }
  public synchronized void removeFrameCallback(CallbackType type, ChoreographerCompat.FrameCallback frameCallback) { ChoreographerCompat.getInstance().removeFrameCallback(frameCallback); }
}
