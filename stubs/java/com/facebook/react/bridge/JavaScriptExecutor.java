// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import com.facebook.jni.HybridData;

public abstract class JavaScriptExecutor {
  private final HybridData mHybridData;

  protected JavaScriptExecutor(HybridData hybridData) { mHybridData = hybridData; }

  public void close() { if (mHybridData != null) mHybridData.resetNative(); }

  public abstract String getName();
}
