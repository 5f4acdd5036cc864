/*
 * Keeps screen size and density in one shared instance. initialScreenInfo fills them from the
 * display metrics, and setRealAppScreenHeight may later replace the height with the visible window
 * height.
 */
package com.xiaomi.shop2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息，ShopApp.onInit 时读取一次。
 */
public class ScreenInfo {
    private static final ScreenInfo sInstance = new ScreenInfo();

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Density 1 and 160 dpi apply until initialScreenInfo runs.
     */
    private float mDensity = 1f;
    private int mDensityDpi = DisplayMetrics.DENSITY_DEFAULT;

    public static ScreenInfo getInstance() {
        return sInstance;
    }

    public void initialScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the shorter side and height the longer, so 2400x1080 in landscape stores 1080
        // and 2400.
        mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
    }

    /**
     * The visible height of the app's window, once the activity has a window.
     */
    public void setRealAppScreenHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A zero height, such as before layout, keeps the previous value.
        if (rect.height() > 0) {
            mScreenHeight = rect.height();
        }
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHigth() {
        return mScreenHeight;
    }

    public float getScreenDensity() {
        return mDensity;
    }

    public int getScreenDensitydpi() {
        return mDensityDpi;
    }

    /**
     * Height of the home screen's bottom tab bar: 56dp.
     */
    public static int getMainBottomTabHeight(Context context) {
        // Rounds to the nearest pixel: density 2.75 gives 154 and density 1.5 gives 84.
        return (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
