/*
 * Switches an activity's status bar icons between dark and light. setStatusBarMode first lets the
 * layout extend under the status bar. On API 23 and later it then toggles the standard
 * light-status-bar flag. On API 19–22 it tries two vendor reflection paths in turn and records
 * which one succeeded in sSystemType. Later calls go straight to that path, or do nothing if
 * neither path worked.
 */
package com.xiaomi.jr.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {
    private static final int TYPE_MIUI = 1;

    private static final int TYPE_FLYME = 2;

    private static final int TYPE_UNSUPPORT = 0;

    /**
     * Stays null until the first call on API 19–22. After that it holds one of the three TYPE_
     * constants for the rest of the process.
     */
    private static Integer sSystemType;

    public static void setStatusBarMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // These layout flags are set on every call, whatever darkMode is, before any icon change.
        setSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setAndroidMStatusBarMode(window, darkMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Detect the vendor ROM once, then reuse the result
            if (sSystemType == null) {
                // Set before probing so that a device where both attempts fail is marked
                // unsupported and never probed again.
                sSystemType = TYPE_UNSUPPORT;
                // The probe applies the mode itself, so the first call both detects the ROM and
                // sets the icons.
                if (setMiuiStatusBarMode(window, darkMode)) {
                    sSystemType = TYPE_MIUI;
                } else if (setFlymeStatusBarMode(window, darkMode)) {
                    sSystemType = TYPE_FLYME;
                }
            } else if (sSystemType == TYPE_MIUI) {
                setMiuiStatusBarMode(window, darkMode);
            } else if (sSystemType == TYPE_FLYME) {
                setFlymeStatusBarMode(window, darkMode);
            }
        }
    }

    /**
     * Returns true only if the layout-params class, its flag constant and setExtraFlags all
     * resolve and the invoke succeeds. Any exception is printed and gives false.
     */
    private static boolean setMiuiStatusBarMode(Window window, boolean darkMode) {
        Class windowClz = window.getClass();
        try {
            Class layoutParamsClz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsClz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClz);
            Method setExtraFlagsMethod = windowClz.getMethod("setExtraFlags", new Class[] {Integer.TYPE, Integer.TYPE});
            // The second argument is the mask. Value 0 with mask darkModeFlag clears the flag, and
            // value darkModeFlag with the same mask sets it.
            PrivacyUtil.invoke(setExtraFlagsMethod, window,
                    darkMode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean setFlymeStatusBarMode(Window window, boolean darkMode) {
        try {
            WindowManager.LayoutParams params = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is read from a static field, so the receiver is null.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(params, value);
            // Applies the changed flag bits to the window.
            window.setAttributes(params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @TargetApi(23)
    private static void setAndroidMStatusBarMode(Window window, boolean darkMode) {
        // With this flag set, the status bar shows dark icons, so darkMode true sets it and false
        // clears it.
        setSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkMode);
    }

    private static void setSystemUiVisibility(Window window, int flag, boolean enable) {
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        if (enable) {
            uiVisibility |= flag;
        } else {
            // Clears only the bits in flag and leaves all other visibility bits as they were.
            uiVisibility &= ~flag;
        }
        window.getDecorView().setSystemUiVisibility(uiVisibility);
    }
}
