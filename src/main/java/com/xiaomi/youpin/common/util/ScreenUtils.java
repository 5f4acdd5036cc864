/*
 * Screen facts read from the application context's configuration and display metrics: sizes,
 * tablet and large-screen checks, a scale ratio and a fold posture.
 */
package com.xiaomi.youpin.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.xiaomi.youpin.common.BaseCommonHelper;

/**
 * 屏幕信息：宽高、大屏/平板/折叠屏判断，RN 页面的大屏缩放比
 */
public class ScreenUtils {

    /** 大屏上 RN 页面按此比例缩放 */
    private static final float LARGE_SCREEN_RATIO = 0.66f;

    private static DisplayMetrics metrics() {
        return BaseCommonHelper.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenSize() {
        // Masks screenLayout down to its size class, which isTablet compares against
        // SCREENLAYOUT_SIZE_LARGE.
        return BaseCommonHelper.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isTablet() {
        return getScreenSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean inLargeScreen() {
        // A smallest width of 600dp or more counts as a large screen in either orientation.
        return BaseCommonHelper.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean inMultiScreenDevice(Context context) {
        // True for a tablet, or for an Activity currently in multi-window mode; any other context
        // counts only through the tablet check.
        return isTablet() || (context instanceof Activity && ((Activity) context).isInMultiWindowMode());
    }

    public static float getScreenCompatRatio(String path) {
        // 0.66 on large screens and 1 elsewhere, so a 1000px layout becomes 660px on a large
        // screen.
        return inLargeScreen() ? LARGE_SCREEN_RATIO : 1f;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isJ18() {
        return "cetus".equalsIgnoreCase(Build.DEVICE);
    }

    /**
     * 折叠屏姿态：1 为折叠（小屏）状态，0 为展开
     */
    public static int getFoldDisplayPosture(Context context) {
        // Uses the same 600dp threshold as inLargeScreen but with the given context: 600dp or more
        // gives 0 (unfolded), below that gives 1 (folded).
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 0 : 1;
    }
}
