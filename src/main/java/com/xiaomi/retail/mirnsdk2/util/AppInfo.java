/*
 * Static helpers for app and device facts: whether the MIUI build class can be loaded, the app's
 * version name and code, the OS release, the debuggable flag and the device model. Version name,
 * version code and debug flag are cached in static fields, so once set, later calls return them
 * without using their Context.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.retail.mirnsdk2.log.MRnLog;

public class AppInfo {
    private static final String TAG = "AppInfo";

    private static String sVersionName = null;
    private static int sAppVersion = 0;
    private static Boolean sIsDebug = null;


    public static boolean isMiui() {
        boolean isMiui = false;
        try {
            // Class.forName throws rather than returning null when the class is absent, so the
            // answer rests on whether it throws.
            Class miuiBuildClass = Class.forName("miui.os.Build");
            if (miuiBuildClass != null) {
                isMiui = true;
            }
        } catch (Exception e) {
            MRnLog.w(TAG, "isMiui, error:", e);
        }
        return isMiui;
    }

    public static String getAppVersion(Context context) {
        if (sVersionName != null) {
            return sVersionName;
        }
        if (context == null) {
            return "";
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = pi.versionName;
        } catch (Exception e) {
            MRnLog.w(TAG, "Get Version Name failed. return 0");
            // A failed lookup caches an empty name, so it is not retried; a null context returns
            // an empty string without caching.
            sVersionName = "";
        }
        return sVersionName;
    }

    public static int getAppVersionCode(Context context) {
        // Zero doubles as not loaded, so a failed lookup, including one caused by a null context,
        // is retried on the next call.
        if (sAppVersion == 0) {
            try {
                sAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                MRnLog.w(TAG, "Get Version Code failed. return 0");
            }
        }
        return sAppVersion;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            MRnLog.w(TAG, "Unknown OS Version.");
            return "unknown";
        }
        return Build.VERSION.RELEASE;
    }

    public static boolean isDebug(Context context) {
        if (context == null) return false;
        if (sIsDebug == null) {
            try {
                // Only a successful check is cached; an exception returns false and the next call
                // tries again.
                sIsDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                return false;
            }
        }
        return sIsDebug;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
