package com.dorleno.lottie.value;

import com.dorleno.lottie.utils.MiscUtils;

/**
 * The new value is the progress-based interpolated value between frameInfo.getStartValue()
 * and frameInfo.getEndValue() plus a value returned by {@link #getOffset(LottieFrameInfo)}.
 */
public class LottieRelativeIntegerValueCallback extends LottieValueCallback<Integer> {

  @Override
  public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
    // Offset is added after interpolation: start 10, end 20, progress 0.5 and offset 3 give 18.
    return MiscUtils.lerp(
        frameInfo.getStartValue(), frameInfo.getEndValue(), frameInfo.getInterpolatedKeyframeProgress())
        + getOffset(frameInfo);
  }

  /**
   * Override this if you want a new value that is a function of the interpolated
   * linearKeyframeProgress, start, and end values. You will not be able to use {@link #setValue}.
   */
  public Integer getOffset(LottieFrameInfo<Integer> frameInfo) {
    // Without a static value there is no default offset; subclasses overriding getOffset never
    // reach this.
    if (value == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , " +
          "call setValue, or override getValue.");
    }

    return value;
  }
}
