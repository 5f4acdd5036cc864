package com.dorleno.lottie.value;

import androidx.annotation.Nullable;

/**
 * The fork's value callback on the served lottie's: the player's frame info is handed on as the
 * fork's, and without an override the static value is the result.
 */
public class LottieValueCallback<T> extends com.airbnb.lottie.value.LottieValueCallback<T> {
  private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();

  public LottieValueCallback() {
  }

  public LottieValueCallback(@Nullable T staticValue) {
    super(staticValue);
  }

  public T getValue(LottieFrameInfo<T> frameInfo) {
    return value;
  }

  @Override
  public final T getValue(com.airbnb.lottie.value.LottieFrameInfo<T> info) {
    frameInfo.set(info.getStartFrame(), info.getEndFrame(), info.getStartValue(), info.getEndValue(),
        info.getLinearKeyframeProgress(), info.getInterpolatedKeyframeProgress(), info.getOverallProgress());
    return getValue(frameInfo);
  }
}
