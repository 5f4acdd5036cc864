/*
 * Static helpers for visibility, dp-to-pixel conversion, screen height and view height.
 */
package com.dorleno.ypdbase.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图显示与尺寸工具
 */
public class DisplayUtils {

    public static void displayView(View view, int visibility) {
        // Sets visibility only when it changes; null views are ignored.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params gets new ones that fill the width at the given height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
