/*
 * Converts dp to px and back using ScreenInfo's density, rounding half up and using 1 when the
 * density is not positive; 10 dp at density 2.75 gives 28 px.
 */
package com.xiaomi.shop2.util;

/**
 * dp 与 px 换算，按 ScreenInfo 的屏幕密度。
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * density() + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density() + 0.5f);
    }

    private static float density() {
        float d = ScreenInfo.getInstance().getScreenDensity();
        return d > 0 ? d : 1f;
    }
}
