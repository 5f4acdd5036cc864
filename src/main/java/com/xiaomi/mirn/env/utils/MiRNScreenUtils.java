package com.xiaomi.mirn.env.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class MiRNScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A screen of at least the "large" size class counts as a tablet. */
    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
