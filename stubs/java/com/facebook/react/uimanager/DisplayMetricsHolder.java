// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {
  private static DisplayMetrics sWindowDisplayMetrics;
  private static DisplayMetrics sScreenDisplayMetrics;

  public static void initDisplayMetrics(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    sWindowDisplayMetrics = metrics;
    // Copies the window metrics, whereas React Native reads the display's real metrics, system
    // bars included.
    DisplayMetrics screen = new DisplayMetrics();
    screen.setTo(metrics);
    sScreenDisplayMetrics = screen;
  }
  public static DisplayMetrics getWindowDisplayMetrics() { return sWindowDisplayMetrics != null ? sWindowDisplayMetrics : Resources.getSystem().getDisplayMetrics(); }
  public static DisplayMetrics getScreenDisplayMetrics() { return sScreenDisplayMetrics != null ? sScreenDisplayMetrics : Resources.getSystem().getDisplayMetrics(); }
}
