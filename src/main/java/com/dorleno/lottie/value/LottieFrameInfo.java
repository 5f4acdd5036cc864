package com.dorleno.lottie.value;

/**
 * The fork's frame info: the served lottie's (start/end frame and value, keyframe and overall progress).
 */
public class LottieFrameInfo<T> extends com.airbnb.lottie.value.LottieFrameInfo<T> {
}
