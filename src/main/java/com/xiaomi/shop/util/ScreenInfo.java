/*
 * Gives the screen's pixel width, pixel height, density and density dpi through one shared
 * instance made on first use. Each getter reads the application context's display metrics at call
 * time and does not keep them.
 */
package com.xiaomi.shop.util;

import android.util.DisplayMetrics;

import com.xiaomi.shop.ShopApp;

/** The screen's size and density, read from the app's display metrics. */
public class ScreenInfo {
    private static ScreenInfo sInstance;

    /**
     * Synchronized so that threads making the first call at the same time still get one instance.
     */
    public static synchronized ScreenInfo getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenInfo();
        }
        return sInstance;
    }

    private DisplayMetrics metrics() {
        return ShopApp.getContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHigth() {
        return metrics().heightPixels;
    }

    public float getScreenDensity() {
        return metrics().density;
    }

    public int getScreenDensitydpi() {
        return metrics().densityDpi;
    }
}
