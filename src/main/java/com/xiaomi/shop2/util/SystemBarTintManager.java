/*
 * The constructor keeps the activity's window and reads the platform's status bar height once into
 * a SystemBarConfig. The tint colour only reaches the bar if setStatusBarTintEnabled(true) ran
 * before setTintColor, because setTintColor reads the flag at the time it is called.
 * setStatusBarDarkMode works on any window's decor view, from API 23 up.
 */
package com.xiaomi.shop2.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window and switches its icons between light and dark.
 */
public class SystemBarTintManager {
    private final Window mWindow;
    private final SystemBarConfig mConfig;
    private boolean mStatusBarTintEnabled;

    public static class SystemBarConfig {
        private final int mStatusBarHeight;

        SystemBarConfig(Activity activity) {
            // Looks up the framework's status_bar_height dimension by name. An id of 0 means it
            // was not found, so the height falls back to 0 instead of failing.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
        mConfig = new SystemBarConfig(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        if (enabled) {
            // Without this flag the window does not draw the bar background, so setStatusBarColor
            // would show nothing. Passing false later leaves the flag set.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
    }

    /**
     * With tint disabled, any colour passed here turns the bar transparent instead.
     */
    public void setTintColor(int color) {
        if (mStatusBarTintEnabled) {
            mWindow.setStatusBarColor(color);
        } else {
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Dark icons on a light bar, or light icons.
     */
    public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        setStatusBarDarkMode(darkMode, activity.getWindow());
    }

    public void setStatusBarDarkMode(boolean darkMode, Window window) {
        // The light-status-bar flag exists from Android M (API 23). On older versions, or with no
        // window, nothing changes.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this one bit is set or cleared, so the decor view's other system UI flags are kept.
        flags = darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }
}
