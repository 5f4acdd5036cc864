// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

public class ReactBridge {
  private static volatile boolean sDidInit = false;
  public static synchronized void staticInit() { sDidInit = true; }
  public static boolean isInitialized() { return sDidInit; }
}
