package com.dorleno.lottie;

/**
 * The fork's drawable is the served lottie's: its layers draw into it, read its image assets and
 * ask it to redraw.
 */
public class LottieDrawable extends com.airbnb.lottie.LottieDrawable {
}
