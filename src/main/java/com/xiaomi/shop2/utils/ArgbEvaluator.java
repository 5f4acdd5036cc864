/*
 * Linearly blends two packed ARGB colors, passed as Integers, channel by channel.
 */
package com.xiaomi.shop2.utils;

public class ArgbEvaluator {
    public static Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel adds its difference scaled by fraction, truncated toward zero; at 0.5 from
        // 0xFF000000 to 0xFFFFFFFF each color channel gets 127, giving 0xFF7F7F7F.
        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                (startB + (int) (fraction * (endB - startB)));
    }
}
