package com.xiaomi.shop.home.view.type.utils;

import android.content.Context;

/**
 * dp to px for the home views, with the given context's display metrics.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
