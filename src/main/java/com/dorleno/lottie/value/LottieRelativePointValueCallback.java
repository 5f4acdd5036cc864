package com.dorleno.lottie.value;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.dorleno.lottie.utils.MiscUtils;

/**
 * A LottieValueCallback that allows you to set a static offset value to add to
 * the property.
 *
 * The new value is the progress-based interpolated value between frameInfo.getStartValue()
 * and frameInfo.getEndValue() plus a value returned by {@link #getOffset(LottieFrameInfo)}.
 */
public class LottieRelativePointValueCallback extends LottieValueCallback<PointF> {
  /**
   * Shared result object that each getValue call overwrites and returns; copy it before the next
   * frame.
   */
  private final PointF point = new PointF();

  /**
   * No value set, so getOffset must be overridden or setValue called before the first frame.
   */
  public LottieRelativePointValueCallback() {
    // Do nothing
  }

  public LottieRelativePointValueCallback(@NonNull PointF value) {
    super(value);
  }

  /**
   * Final so the offset step always runs; customise through getOffset instead.
   */
  @Override public final PointF getValue(LottieFrameInfo<PointF> frameInfo) {
    point.set(
        MiscUtils.lerp(
            frameInfo.getStartValue().x, frameInfo.getEndValue().x, frameInfo.getInterpolatedKeyframeProgress()),
        MiscUtils.lerp(
            frameInfo.getStartValue().y, frameInfo.getEndValue().y, frameInfo.getInterpolatedKeyframeProgress()));
    // Offset is applied after interpolation: (0,0) to (10,20) at 0.5 plus offset (1,1) gives
    // (6,11).
    PointF offset = getOffset(frameInfo);
    point.offset(offset.x, offset.y);
    return point;
  }

  /**
   * Override this if you want a new value that is a function of the interpolated
   * linearKeyframeProgress, start, and end values. You will not be able to use {@link #setValue}.
   */
  public PointF getOffset(LottieFrameInfo<PointF> frameInfo) {
    if (value == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , " +
          "call setValue, or override getValue.");
    }

    return value;
  }
}
