package com.dorleno.lottie.value;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A value from startValue to endValue over the whole animation: the overall progress, through the
 * interpolator (linear when none is given), picks the point between them.
 */
abstract class LottieInterpolatedValue<T> extends LottieValueCallback<T> {
  private final T startValue;
  private final T endValue;
  private final Interpolator interpolator;

  LottieInterpolatedValue(T startValue, T endValue) {
    this(startValue, endValue, new LinearInterpolator());
  }

  LottieInterpolatedValue(T startValue, T endValue, Interpolator interpolator) {
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
  }

  @Override
  public T getValue(LottieFrameInfo<T> frameInfo) {
    float progress = interpolator.getInterpolation(frameInfo.getOverallProgress());
    return interpolateValue(startValue, endValue, progress);
  }

  abstract T interpolateValue(T startValue, T endValue, float progress);
}
