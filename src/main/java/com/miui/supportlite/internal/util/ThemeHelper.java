/*
 * Two integer identifiers, one for a light and one for a dark Holo theme.
 */
package com.miui.supportlite.internal.util;

public class ThemeHelper {

  public static final int THEME_HOLO_LIGHT = 0;
  public static final int THEME_HOLO_DARK = 1;
}
