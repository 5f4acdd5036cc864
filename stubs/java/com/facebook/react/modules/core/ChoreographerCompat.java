// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.core;

import android.view.Choreographer;

public class ChoreographerCompat {
  /**
   * A new object each call, whereas React Native keeps one shared instance and asserts the UI
   * thread.
   */
  public static ChoreographerCompat getInstance() { return new ChoreographerCompat(); }

  public void postFrameCallback(FrameCallback callback) { Choreographer.getInstance().postFrameCallback(callback.getFrameCallback()); }
  public void postFrameCallbackDelayed(FrameCallback callback, long delayMillis) { Choreographer.getInstance().postFrameCallbackDelayed(callback.getFrameCallback(), delayMillis); }
  public void removeFrameCallback(FrameCallback callback) { Choreographer.getInstance().removeFrameCallback(callback.getFrameCallback()); }

  public abstract static class FrameCallback {
    private Choreographer.FrameCallback mFrameCallback;

    Choreographer.FrameCallback getFrameCallback() {
      if (mFrameCallback == null) mFrameCallback = new Choreographer.FrameCallback() {
        @Override public void doFrame(long frameTimeNanos) { FrameCallback.this.doFrame(frameTimeNanos); }
      };
      return mFrameCallback;
    }

    public abstract void doFrame(long frameTimeNanos);
  }
}
