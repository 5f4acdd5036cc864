/*
 * Reads facts about installed packages and this app from the package manager, answering 0 or null
 * when the package is not found.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * Flags 0 asks for no extra package details; only NameNotFoundException decides the answer.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The full long version code; 0 when this app's package info cannot be read.
        return info != null ? info.getLongVersionCode() : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    /**
     * The label of the app this module runs in.
     */
    public static String getInstantApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // The package name stands in when no label comes back.
        return label != null ? label.toString() : context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
