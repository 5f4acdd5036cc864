// Stand-in for Yoga's constants as React Native view managers use them.
package com.facebook.yoga;

public class YogaConstants {
  public static final float UNDEFINED = Float.NaN;

  public static boolean isUndefined(float value) { return Float.compare(value, UNDEFINED) == 0; }
}
