package com.dorleno.lottie.value;

/**
 * Slightly simplified callback that does not attempt to handle progress across
 * keyframe boundaries.
 */
public interface SimpleLottieValueCallback<T> {
  /**
   * Called with the frame info; returns the property's new value.
   */
  T getValue(LottieFrameInfo<T> frameInfo);
}
