// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

public abstract class GuardedRunnable implements Runnable {
  private final NativeModuleCallExceptionHandler mExceptionHandler;

  public GuardedRunnable(ReactContext reactContext) { this(reactContext.getExceptionHandler()); }
  public GuardedRunnable(NativeModuleCallExceptionHandler exceptionHandler) { mExceptionHandler = exceptionHandler; }

  @Override public final void run() {
    try { runGuarded(); } catch (RuntimeException e) { if (mExceptionHandler == null) throw e; mExceptionHandler.handleException(e); }
  }

  public abstract void runGuarded();
}
