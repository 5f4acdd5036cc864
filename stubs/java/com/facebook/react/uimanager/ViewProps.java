// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

public class ViewProps {
  public static final String BORDER_RADIUS = "borderRadius";
  public static final String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
  public static final String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
  public static final String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
  public static final String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";
  public static final String RESIZE_MODE = "resizeMode";
  public static final String COLOR = "color";
  public static final String BACKGROUND_COLOR = "backgroundColor";
  public static final String OPACITY = "opacity";
  public static final String WIDTH = "width";
  public static final String HEIGHT = "height";
}
