// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
  private long mContext;
  public JavaScriptContextHolder(long context) { mContext = context; }
  public long get() { return mContext; }
  public synchronized void clear() { mContext = 0; }
}
