/*
 * Window helpers for a host activity: switching fullscreen on the UI thread, and measuring the
 * heights of the status bar, the display cutout's top inset, the navigation bar and the content
 * view, all in pixels. The status bar height and cutout inset are cached in static fields after
 * the first successful lookup. getInsetTop falls back to the status bar height on devices that
 * DeviceUtils reports as having a notch.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.facebook.react.bridge.UiThreadUtil;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;

/**
 * @description: activity的window 工具类
 */
public class WindowUtils {

    private static final String TAG = "WindowUtils";
    /**
     * -1 means not yet looked up. It stays -1 if the resource is missing or the lookup throws, so
     * the lookup is tried again on the next call.
     */
    private static int sStatusBarHeight = -1;
    /**
     * 0 means not cached, so a device whose cutout inset really is 0 queries the insets again on
     * every call.
     */
    private static int sInsetTop = 0;

    /**
     * @param activity 宿主activity
     * @param isFull   true 全屏  false 非全屏
     */
    public static void setFullScreen(Activity activity, boolean isFull) {
        if (activity == null) {
            return;
        }
        // The flag change runs through the UI thread, so it may take effect after this method
        // returns.
        UiThreadUtil.runOnUiThread(() -> {
            if (isFull) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }


    /**
     * @param context 上下文
     * @return 获取statusBar高度
     */
    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight == -1) {
            final String statusBarDimenTitle = "status_bar_height";
            final String statusBarDimen = "dimen";
            final String statusBarTitle = "android";
            try {
                // Looks up the platform's status_bar_height dimension; getIdentifier returns 0
                // when there is no such resource.
                int resourceId = context.getResources()
                        .getIdentifier(statusBarDimenTitle, statusBarDimen, statusBarTitle);
                if (resourceId > 0) {
                    sStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception exception) {
                MRnLog.w(TAG, "getStatusBarHeight error,", exception);
            }
        }
        return sStatusBarHeight;
    }

    public static int getInsetTop(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The display cutout APIs exist only from Android 9 (API 28) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (sInsetTop != 0) {
                return sInsetTop;
            }
            try {
                // getRootWindowInsets is null while the decor view is not attached, so an early
                // call falls through to the notch check without caching a value.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        sInsetTop = displayCutout.getSafeInsetTop();
                        MRnLog.i(TAG, "getInsetTop, WindowInsets top is:" + sInsetTop);
                        return sInsetTop;
                    } else {
                        MRnLog.i(TAG, "getInsetTop, DisplayCutout is null");
                    }
                } else {
                    MRnLog.i(TAG, "getInsetTop, windowInsets is null");
                }
            } catch (Exception e) {
                MRnLog.e(TAG, "getInsetTop, error:" + e.toString());
            }
        }
        // Reached below API 28, or when no cutout was found. A notched device then uses the status
        // bar height as the inset, which is -1 if that lookup failed.
        if (DeviceUtils.hasNotch(activity)) {
            return getStatusBarHeight(activity);
        }
        return 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // Estimates the navigation bar as the full physical height minus the usable app height,
        // e.g. 2400 − 2270 = 130 px.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int height = point.y - context.getResources().getDisplayMetrics().heightPixels;
        MRnLog.d(TAG, "getNavigationBarHeight:" + height);
        return height;
    }

    /**
     * 获取内容view的高度
     *
     * @param activity activity
     * @return int
     */
    public static int getContentViewHeight(Activity activity) {
        Rect rect = new Rect();
        // Measures the android.R.id.content frame; getDrawingRect gives its laid-out size, so the
        // height is 0 before layout.
        View decorView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        decorView.getDrawingRect(rect);
        return rect.height();
    }
}
