package com.xiaomi.shop.pay.ui.utils;

import android.content.Context;

/**
 * dp to px with the given context's display metrics.
 */
public class DensityWithContextUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
