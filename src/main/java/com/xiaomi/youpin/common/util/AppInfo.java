/*
 * Static helpers for app and system facts. initial stores the application object. The other
 * methods read build constants, a system property, the application's flags, and the package
 * manager's info for this package.
 */
package com.xiaomi.youpin.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

/**
 * 应用与系统信息
 */
public class AppInfo {

    private static Application sContext;

    public static void initial(Context context) {
        if (context != null) {
            // Prefers the application context. The context passed in must resolve to an
            // Application, or the cast throws ClassCastException.
            sContext = (Application) (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static Application getContext() {
        return sContext;
    }

    public static boolean isMiui() {
        // Any non-empty value of this system property gives true; an empty result gives false.
        return !TextUtils.isEmpty(SysUtils.getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isDebug(Context context) {
        // Reads the debuggable flag from the application info; a null context gives false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure, including a null context, yields null, which getAppVersion maps to "" and
     * getAppVersionCode maps to 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
