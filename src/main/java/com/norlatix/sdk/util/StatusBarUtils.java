/*
 * Sets the status bar's background colour, translucency and text darkness across Android versions
 * and several vendor builds. The three static booleans are worked out once, when the class loads,
 * from system properties and Build fields. setStatusColor takes the first path that matches: the
 * public API 23 flags, then the isMIUI6Later, isColorOS_3 and isFlyme4Later branches, then a
 * generic fallback. Vendor hooks are reached by reflection and catch every exception, so a failed
 * lookup leaves the bar as it was instead of crashing. The other public methods are thin wrappers
 * over the Window and its decor view.
 */
package com.norlatix.sdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class StatusBarUtils {
    private static final String TAG = "StatusBarUtils";

    /**
     * These modes feed setTranslucentStatusMode. NONE gives an opaque bar with light text, LIGHT
     * gives a translucent bar with dark text, and DARK gives a translucent bar with light text.
     */
    public static final int FLAG_WINDOW_TRANSLUCENT_STATUS_NONE = 0; // 不半透明
    public static final int FLAG_WINDOW_TRANSLUCENT_STATUS_LIGHT = 1; // 浅色模式
    public static final int FLAG_WINDOW_TRANSLUCENT_STATUS_DARK = 2; // 深色模式

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    /**
     * These values are computed once during class initialisation. Each detector catches its own
     * exceptions and returns false, so a failed property read never stops the class from loading.
     */
    private static final boolean sIsMiui6Later = isMIUI6Later();
    private static final boolean sIsColorOS_3 = isColorOS_3();
    private static final boolean sIsFlyme4Later = isFlyme4Later();

    /**
     * 为Activity设置状态栏文字模式
     * @param activity 需要设置的目标Activity
     * @param translucentMode 透明化模式
     */
    public static void setTranslucentStatusMode(Activity activity, int translucentMode) {
        // The colour passed is always 0. For example, LIGHT becomes translucent=true, dark=true,
        // and NONE becomes translucent=false, dark=false.
        setStatusColor(activity, translucentMode != FLAG_WINDOW_TRANSLUCENT_STATUS_NONE, (translucentMode == FLAG_WINDOW_TRANSLUCENT_STATUS_LIGHT), 0);
    }

    /**
     *   对状态栏背景色以及文字颜色 进行设置
     * @param translucent   是否半透明
     * @param dark  是否深色文字
     * @param color 不是半透明时状态栏背景色
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean dark, int color) {
        // LAYOUT_FULLSCREEN lets content draw under a translucent bar; an opaque bar adds no
        // layout flag.
        int mFitsSystemWindows = translucent ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // setSystemUiVisibility replaces the whole flag set, so any decor-view flags set
            // elsewhere are cleared here.
            int flags = (dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | mFitsSystemWindows;
            // A colour set with setStatusBarColor is only drawn when the window draws system bar
            // backgrounds, so this flag goes on before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(flags);
            window.setStatusBarColor(translucent ? Color.TRANSPARENT : color);
        } else if (sIsMiui6Later) {
            setMIUI6Translucent(activity, translucent);
            setMIUI6StatusBarDarkMode(activity, dark);
        } else if (sIsColorOS_3) {
            // These two values are used exactly as given and joined with the layout flag, the same
            // way as in the API 23 branch.
            final int StatusBarDarkModeUI = dark ? 0x00000010 : 0x00190000;
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(StatusBarDarkModeUI | mFitsSystemWindows);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(translucent ? Color.TRANSPARENT : color);
        } else if (sIsFlyme4Later) {
            darModeForFlyme4(activity, dark);
            if (translucent) {
                setTranslucentStatusBar(activity);
            }
        } else {
            // Below API 21 with an opaque bar, this branch changes nothing.
            if (translucent) {
                setTranslucentStatusBar(activity);
            }
            // setTranslucentStatusBar already makes the bar transparent
            if (!translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(color);
            }
        }
    }

    private static boolean isMIUI6Later() {
        boolean miuiVersionLater = false;
        try {
            // SystemProperties.get(String) is looked up by reflection. After the v/V is stripped,
            // a value such as "V12" parses to 12, and anything still non-numeric throws and ends
            // in false.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getStringMethod = systemPropertiesClass.getMethod("get", String.class);
            String result = (String) PrivacyUtil.invoke(getStringMethod, null, KEY_VERSION_MIUI);

            int versionCode = Integer.parseInt(result.replaceAll("[vV]", ""));
            if (versionCode>=6){
                miuiVersionLater = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            miuiVersionLater = false;
        }
        return miuiVersionLater;
    }

    private static void setMIUI6Translucent(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        if (translucent) {
            // Toggling only FLAG_TRANSLUCENT_STATUS on the current attributes keeps the other
            // flags, and setAttributes then applies the change to the window.
            param.flags = param.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            param.flags = param.flags & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(param);
    }

    private static void setMIUI6StatusBarDarkMode(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // The dark-mode bit is a static field, so the object passed to getInt is ignored.
            Class miuiWindowManagerLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = miuiWindowManagerLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(miuiWindowManagerLayoutParams);

            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the bit as the mask and either the
            // bit or 0 as the value sets or clears that one bit only.
            PrivacyUtil.invoke(extraFlagField, activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean isColorOS_3() {
        boolean opporomVersionLater = false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getStringMethod = systemPropertiesClass.getMethod("get", String.class);
            String result = (String) PrivacyUtil.invoke(getStringMethod, null, KEY_VERSION_OPPO);

            // Only the first character after stripping is parsed, so "V3.0" gives 3, which passes
            // the check.
            int versionCode = Integer.parseInt(result.replaceAll("[vV]", "").substring(0, 1));
            if (versionCode >= 3) {
                opporomVersionLater = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            opporomVersionLater =  false;
        }
        return opporomVersionLater;
    }

    private static boolean isFlyme4Later() {
        // The brand is trimmed and upper-cased before the comparison. After that, the fingerprint,
        // incremental or display string must carry the version tag.
        if ("MEIZU".equals(Build.BRAND.trim().toUpperCase())) {
            return Build.FINGERPRINT.contains("Flyme_OS_4") || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4") || Pattern.compile("Flyme_OS_[4|5]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
        }
        return false;
    }

    private static void darModeForFlyme4(Activity act, boolean dark) {
        try {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            // Both fields are declared on the platform LayoutParams class only on some builds;
            // anywhere else the lookup throws and lands in the catch.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is read from a static field, while the flags are read from this window's
            // attributes. The bit is then set or cleared, and setAttributes makes the window pick
            // up the change.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            act.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // Only a log line is written, and the icon colour stays as it was.
            Log.e("StatusBar", "darkIcon: failed");
        }
    }

    public static void setTranslucentStatusBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE keeps the layout insets steady when the bars toggle. This call also
            // replaces every earlier visibility flag on the decor view.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Here the argument goes through getResources().getColor, so it must be a colour
            // resource id, unlike setStatusColor, which takes a colour value. Below API 21 nothing
            // happens.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
        }
    }

    public static void setSystemUiVisibility(Activity activity, int visibility) {
        Log.d(TAG, "setSystemUiVisibility : " + visibility);
        // The given value replaces the decor view's whole set of visibility flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    public static int getSystemUiVisibility(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }
}
