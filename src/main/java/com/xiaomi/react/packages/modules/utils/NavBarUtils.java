/*
 * Works out whether the device shows an on-screen navigation bar, and its height in dip, using the
 * application object. A system property read once at class load can force the bar on or off over
 * the framework's resource flag. The height is measured as the real screen height minus the usable
 * display height. It is reported only when a bar exists and the full-screen gesture setting is
 * off.
 */
package com.xiaomi.react.packages.modules.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.privacy.PrivacyUtil;
import com.xiaomi.shop2.util.DensityUtil;

import java.lang.reflect.Method;

/**
 * 导航键板工具类
 */
public class NavBarUtils {

    // flag for detecting if navbar is being overriden.
    private static String sNavBarOverride;

    /**
     * Value of the global gesture setting meaning gestures are off. It is also the default when
     * the setting is absent.
     */
    private static final int NAVIGATION_GESTURE_OFF = 0;
    private static final String NAVIGATION_GESTURE = "force_fsg_nav_bar";
    private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";

    static {
        // Reads the property via reflection on SystemProperties. Any failure leaves the override
        // null, so hasNavBar falls back to the resource value alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class baseClz = Class.forName("android.os.SystemProperties");
                Method methodGet = baseClz.getDeclaredMethod("get", String.class);
                methodGet.setAccessible(true);
                sNavBarOverride = (String) PrivacyUtil.invoke(methodGet, null, "qemu.hw.mainkeys");
            } catch (Throwable t) {
                sNavBarOverride = null;
            }
        }
    }

    /**
     * 获取 虚拟按键的高度
     */
    public static int getNavigationBarHeight() {
        int result = 0;
        Resources resources = ShopApp.instance.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // With gestures on or no bar, the height is 0 even if a bar-sized inset exists.
            if (hasNavBar() && !navigationGestureEnabled()) {
                String key = "navigation_bar_height";
                return getInternalDimensionSize(resources, key);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavBar() {
        Resources resources = ShopApp.instance.getResources();
        int id = resources.getIdentifier(SHOW_NAV_BAR_RES_NAME, "bool", "android");
        // An id of 0 means the framework flag is absent. Otherwise a property value of "1" hides
        // the bar and "0" shows it; any other value keeps the resource setting.
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }

            return hasNav;
        } else { // fallback
            // Without the framework flag, a device with no permanent menu key is assumed to have
            // an on-screen bar.
            return !ViewConfiguration.get(ShopApp.instance).hasPermanentMenuKey();
        }
    }


    /**
     * 全面屏手势
     */
    public static boolean navigationGestureEnabled() {
        // Any non-zero value of the global setting counts as gestures enabled.
        return Settings.Global.getInt(ShopApp.instance.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF) != NAVIGATION_GESTURE_OFF;
    }

    /**
     * 底部虚拟按键的高度
     */
    private static int getInternalDimensionSize(Resources resources, String key) {
        int result = 0;
        // 真实屏幕高度减去可用显示高度
        WindowManager wm = (WindowManager) ShopApp.instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            PrivacyUtil.invoke(method, display, dm);
            // Example: a real height of 2340 px with a display height of 2210 px gives 130 px
            // before conversion to dip. If the reflective call fails, the result stays 0.
            int heightv = dm.heightPixels - display.getHeight();
            result = heightv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = DensityUtil.px2dip(result);
        return result;
    }
}
