/*
 * Converts dp to px using the system display density, rounded to the nearest pixel; for example,
 * 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
 */
package com.xiaomi.youpin.hawkeye.utils;

import android.content.res.Resources;

/**
 * dp 转 px
 */
public class UIUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
