/*
 * Turns the follow-system preference from AppThemeModePref into AppCompat night modes.
 * setThemeMode applies it app-wide, while getCurrentThemeMode combines it with the system's
 * current night flag to tell whether the app is dark.
 */
package com.xiaomi.jr.base.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

public class AppThemeModeManager {
    public static void setThemeMode(Context context) {
        // Never picks MODE_NIGHT_YES, so with following off the app is held in light mode.
        int nightModel = AppThemeModePref.isFollowSystem(context)
                ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(nightModel);
    }

    public static int getCurrentThemeMode(Context context) {
        boolean followSystem = AppThemeModePref.isFollowSystem(context);
        boolean systemDarkMode = isSystemInDarkMode();
        return (followSystem && systemDarkMode) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    public static boolean isAppInDarkThemeMode(Context context) {
        return getCurrentThemeMode(context) == AppCompatDelegate.MODE_NIGHT_YES;
    }

    public static boolean isSystemInDarkMode() {
        // Reads the system-wide configuration rather than the context's, and keeps only the night
        // bits of uiMode.
        return (Resources.getSystem().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
