/*
 * Converts dp lengths to pixels using the display density from the context's resources.
 */
package com.dorleno.ypdimage.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
