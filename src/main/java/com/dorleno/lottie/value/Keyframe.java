package com.dorleno.lottie.value;

import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * The fork's keyframe is the served lottie's: a value from startValue at startFrame to endValue
 * at endFrame.
 */
public class Keyframe<T> extends com.airbnb.lottie.value.Keyframe<T> {
  public Keyframe(@Nullable LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
    super(composition, startValue, endValue, interpolator, startFrame, endFrame);
  }

  public Keyframe(T value) {
    super(value);
  }
}
