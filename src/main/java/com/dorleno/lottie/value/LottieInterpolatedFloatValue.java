/*
 * Holds a start and end Float and supplies the interpolation step that the LottieInterpolatedValue
 * base class uses to blend them.
 */
package com.dorleno.lottie.value;

import android.view.animation.Interpolator;

import com.dorleno.lottie.utils.MiscUtils;

/**
 * Subclass of LottieInterpolatedValue that interpolates between two float values.
 */
public class LottieInterpolatedFloatValue extends LottieInterpolatedValue<Float> {
  public LottieInterpolatedFloatValue(Float startValue, Float endValue) {
    super(startValue, endValue);
  }

  public LottieInterpolatedFloatValue(Float startValue, Float endValue, Interpolator interpolator) {
    super(startValue, endValue, interpolator);
  }

  /**
   * Passes the start value, end value and progress unchanged to MiscUtils.lerp and boxes its
   * result as the Float for that progress.
   */
  @Override Float interpolateValue(Float startValue, Float endValue, float progress) {
    return MiscUtils.lerp(startValue, endValue, progress);
  }
}
