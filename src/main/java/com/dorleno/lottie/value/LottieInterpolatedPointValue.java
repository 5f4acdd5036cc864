/*
 * Holds a start and end PointF and supplies the interpolation step that the
 * LottieInterpolatedValue base class uses, blending x and y separately.
 */
package com.dorleno.lottie.value;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.dorleno.lottie.utils.MiscUtils;

/**
 * Subclass of LottieInterpolatedValue that interpolates between two PointF values.
 */
public class LottieInterpolatedPointValue extends LottieInterpolatedValue<PointF> {
  /**
   * One PointF reused by every call, so each result overwrites the last and callers must copy it
   * to keep it.
   */
  private final PointF point = new PointF();

  public LottieInterpolatedPointValue(PointF startValue, PointF endValue) {
    super(startValue, endValue);
  }

  public LottieInterpolatedPointValue(PointF startValue, PointF endValue, Interpolator interpolator) {
    super(startValue, endValue, interpolator);
  }

  /**
   * Each axis is passed to MiscUtils.lerp on its own, with the same progress for x and y.
   */
  @Override PointF interpolateValue(PointF startValue, PointF endValue, float progress) {
    point.set(MiscUtils.lerp(startValue.x, endValue.x, progress),
        MiscUtils.lerp(startValue.y, endValue.y, progress));
    return point;
  }
}
