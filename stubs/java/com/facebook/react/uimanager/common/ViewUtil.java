// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager.common;

public class ViewUtil {
  public static final int NO_SURFACE_ID = -1;
  private static int sNextTag = 1;

  public static int getUIManagerType(int viewTag) { return viewTag % 2 == 0 ? 2 : 1; }
  public static synchronized int generateViewId() { int tag = sNextTag; sNextTag += 10; return tag; }
}
