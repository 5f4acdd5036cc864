/*
 * Converts dp to px with the given context's density, rounding to the nearest pixel by adding 0.5
 * before truncating.
 */
package com.xiaomi.youpin.common.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
