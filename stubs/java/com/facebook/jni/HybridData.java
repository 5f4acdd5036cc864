// Stand-in for fbjni's HybridData as React Native's Java side uses it; no native peer exists here.
package com.facebook.jni;

public class HybridData {
  private volatile boolean mValid = true;

  public synchronized void resetNative() { mValid = false; }
  public boolean isValid() { return mValid; }
}
