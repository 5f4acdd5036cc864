/*
 * Converts sizes using the application context's display metrics, plus a helper that reads a
 * context's display size.
 */
package com.xiaomi.youpin.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.xiaomi.youpin.common.BaseCommonHelper;

/**
 * 尺寸换算：dp、px，以及按 360dp 设计稿宽度折算
 */
public class ConvertUtils {

    private static DisplayMetrics metrics() {
        return BaseCommonHelper.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / metrics().density + 0.5f);
    }

    /**
     * 360dp 宽设计稿上的尺寸换算为当前屏幕宽度上的像素
     */
    public static int dp360_2px(float value) {
        // Scales a length from a 360-unit-wide design to the real screen width: on a 1080px-wide
        // screen, 100 becomes 100 * 1080 / 360 = 300 px.
        return (int) (value * ScreenUtils.getScreenWidth() / 360f + 0.5f);
    }

    public static Point getDisplaySize(Context context) {
        Point point = new Point();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // An Activity gets its size from its window manager's default display; any other context
        // uses its display metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        } else {
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }
}
