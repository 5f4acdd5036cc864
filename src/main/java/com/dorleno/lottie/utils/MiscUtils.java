package com.dorleno.lottie.utils;

/**
 * The fork's math helpers (lerp, clamp ...) are the served lottie's.
 */
public class MiscUtils extends com.airbnb.lottie.utils.MiscUtils {
}
