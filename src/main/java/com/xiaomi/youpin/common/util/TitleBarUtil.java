/*
 * Lets a window's content draw under a transparent status bar, then gives a title bar a top
 * padding equal to the status bar height so its content stays below the bar.
 */
package com.xiaomi.youpin.common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class TitleBarUtil {

    public static void enableTranslucentStatus(Window window) {
        if (window == null) {
            return;
        }
        // setStatusBarColor only takes effect with the translucent flag cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added; the two layout flags extend the content under
        // the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; returns 0 when no such
        // resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTitleBarPadding(int statusHeight, View titleBar) {
        if (titleBar != null) {
            // Sets the top padding rather than adding to it, so calling this twice does not stack.
            titleBar.setPadding(titleBar.getPaddingLeft(), statusHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
