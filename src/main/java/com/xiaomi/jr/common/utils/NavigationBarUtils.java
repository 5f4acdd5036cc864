/*
 * Reads and changes navigation-bar state for windows. The style flags come from Settings.Global
 * keys, and a registered ContentObserver is notified when force_fsg_nav_bar changes. Bar presence
 * comes from a framework boolean resource, which a system property read via reflection can
 * override. The other methods set window flags, colours and system UI visibility, and
 * updateNavigationBar combines the support and style checks to decide whether the bar is
 * translucent.
 */
package com.xiaomi.jr.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Method;

public class NavigationBarUtils {
    private static final String TAG = "NavigationBarUtils";
    public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";
    private static final String USE_GESTURE_VERSION_THREE= "use_gesture_version_three";
    public static final String HIDE_GESTURE_LINE = "hide_gesture_line";

    public static void registerNavBarStyleListener(Context context, ContentObserver observer) {
        // notifyForDescendants is false, so only the exact FORCE_FSG_NAV_BAR URI triggers the
        // observer. Pair this with unregisterNavBarStyleListener, passing the same observer.
        context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(FORCE_FSG_NAV_BAR), false, observer);
    }

    public static void unregisterNavBarStyleListener(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
    public static boolean isSupportTransNav() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && MiuiClient.isMiuiSystem();
    }
    public static boolean isThreeBtnNavBar(Context context) {
        // A missing setting reads as 0 and counts as the three-button bar; any nonzero value means
        // gesture navigation.
        int result = Settings.Global.getInt(context.getContentResolver(), FORCE_FSG_NAV_BAR, 0);
        return result == 0;
    }
    public static boolean isGestureLineHidden(Context context) {
        // Only the exact value 1 counts as hidden; an absent setting reads as 0.
        return 1 == Settings.Global.getInt(context.getContentResolver(), HIDE_GESTURE_LINE, 0);
    }
    public static boolean isGestureLineSupported(Context context) {
        int result = Settings.Global.getInt(context.getContentResolver(), USE_GESTURE_VERSION_THREE, 0);
        return result != 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavBarTrans(View view, final Window window) {
        // With fitting disabled the view draws under the system bars. The listener below runs on
        // the next insets pass, which requestApplyInsets triggers.
        view.setFitsSystemWindows(false);
        /* add FLAG_TRANSLUCENT_NAVIGATION once the insets are applied, then stop listening */
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            /* re-apply the current padding */
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getPaddingRight(), view.getPaddingBottom());

            window.setNavigationBarColor(Color.TRANSPARENT);
            // Removing itself makes the listener one-shot, so later inset changes fall back to the
            // view's own handling.
            view.setOnApplyWindowInsetsListener(null);
            // Consuming the system window insets stops views further down from also applying them.
            return insets.consumeSystemWindowInsets();
        });

        view.requestApplyInsets();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavBarColor(Window window, int color) {
        window.setNavigationBarColor(color);
    }

    public static void setSystemUiVisibility(Window window) {
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    //设置导航栏的颜色
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static final void setNavigationBarColor(Window window, int color) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            Class<?> windowClass = window.getClass();

            // The bar-background flag is needed for a navigation bar colour to take effect.
            // Setting SYSTEM_UI_FLAG_VISIBLE replaces every system UI flag set earlier on the
            // decor view.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Goes through ReflectUtil, whereas setNavBarColor calls Window directly.
            ReflectUtil.invokeMethod(windowClass, "setNavigationBarColor", new Class<?>[]{int.class}, window, color);
        }
    }
    /**
     * Returns 0 either when no bar is reported or when the framework has no navigation_bar_height
     * dimen.
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
            return 0;
        } else {
            return 0;
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // Without a config_showNavigationBar resource, a device with no permanent menu key is
        // taken to have a bar.
        if (id == 0) {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        boolean hasNav = rs.getBoolean(id);
        // check override flag
        String sNavBarOverride = getNavigationBarOverride();
        // The property overrides the resource: "1" forces no bar, "0" forces a bar, and null or
        // any other value keeps the resource value.
        if ("1".equals(sNavBarOverride)) {
            hasNav = false;
        } else if ("0".equals(sNavBarOverride)) {
            hasNav = true;
        }
        return hasNav;
    }

    /**
     * Returns null below KitKat or when the reflective lookup or call throws; in that case the
     * exception is only logged.
     */
    private static String getNavigationBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                @SuppressWarnings("JavaReflectionMemberAccess")
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) PrivacyUtil.invoke(m, null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return navBarOverride;
    }

    public static void updateNavigationBar(final Activity activity, boolean allowTrans) {
        if (activity == null || activity.isFinishing()) return;

        if (isSupportTransNav()) {
            // The bar is translucent only in gesture mode and when the caller allows it; on a
            // three-button bar the flag is cleared instead. If the support check fails, nothing
            // changes.
            final boolean shouldTrans = !isThreeBtnNavBar(activity) && allowTrans;
            setNavBarTranslucent(activity.getWindow(), shouldTrans);
        }
    }

    public static void setNavBarTranslucent(final Window window, boolean isTranslucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isTranslucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }
}
