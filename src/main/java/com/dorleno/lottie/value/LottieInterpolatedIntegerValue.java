/*
 * Holds a start and end Integer and supplies the interpolation step that the
 * LottieInterpolatedValue base class uses to blend them.
 */
package com.dorleno.lottie.value;

import android.view.animation.Interpolator;

import com.dorleno.lottie.utils.MiscUtils;

/**
 * Subclass of LottieInterpolatedValue that interpolates between two integer values.
 */
public class LottieInterpolatedIntegerValue extends LottieInterpolatedValue<Integer> {
  public LottieInterpolatedIntegerValue(Integer startValue, Integer endValue) {
    super(startValue, endValue);
  }

  public LottieInterpolatedIntegerValue(Integer startValue, Integer endValue, Interpolator interpolator) {
    super(startValue, endValue, interpolator);
  }

  /**
   * Passes the start value, end value and progress to MiscUtils.lerp and boxes its result as the
   * Integer for that progress.
   */
  @Override Integer interpolateValue(Integer startValue, Integer endValue, float progress) {
    return MiscUtils.lerp(startValue, endValue, progress);
  }
}
