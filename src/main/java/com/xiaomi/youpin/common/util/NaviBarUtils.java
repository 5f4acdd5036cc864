/*
 * Helpers for the system navigation bar: one switches a window's navigation bar to the light
 * appearance, the other decides whether the device shows an on-screen navigation bar.
 */
package com.xiaomi.youpin.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Method;

public class NaviBarUtils {

    public static void naviLightFlag(Activity activity) {
        if (activity == null) {
            return;
        }
        naviLightFlag(activity.getWindow());
    }

    public static void naviLightFlag(Window window) {
        if (window == null) {
            return;
        }
        // The flag is ORed into the current visibility flags so other system UI flags are kept;
        // below Android O the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View view = window.getDecorView();
            if (view == null) {
                return;
            }
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework boolean config_showNavigationBar; an id of 0 means the
        // resource was not found, so the default false stands.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // Any reflection failure is swallowed, leaving the resource-based answer in place.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides the resource: "1" clears the flag,
            // "0" sets it, and any other value keeps the resource result.
            String navBarOverride = (String) PrivacyUtil.invoke(m,systemPropertiesClass,"qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
}
