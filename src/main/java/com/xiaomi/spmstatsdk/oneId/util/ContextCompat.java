/*
 * Holds one process-wide Context plus this app's version code, version name, package name and last
 * update time, captured once by init. The getters only return what init stored, so before init
 * they give null or zero. Separate helpers query the package manager for any context and package
 * name and turn lookup failures into null, false or an empty string. getContext chooses between
 * the stored context and one lazily built by FbeUtil, depending on the FBE lock state.
 */
package com.xiaomi.spmstatsdk.oneId.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ContextCompat {

    private static Context sContext;
    private static Context sSafeContext;

    private static volatile boolean isInitialized;

    private static int sVersionCode;
    private static String sVersionName;
    private static String sPackageName;
    private static long sLastUpdateTime;

    /**
     * Double-checked locking on the volatile flag lets only the first call store anything, and
     * later calls with another context are ignored. A failed package lookup still sets the flag,
     * so the metadata stays at its defaults and is never retried.
     */
    public static void init(Context context) {
        if (isInitialized) {
            return;
        }

        synchronized (ContextCompat.class) {
            if (isInitialized) {
                return;
            }

            // Stored as passed, and getApplicationContext returns this same object.
            sContext = context;

            try {
                PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
                sVersionCode = packageInfo.versionCode;
                sVersionName = packageInfo.versionName;
                sLastUpdateTime = packageInfo.lastUpdateTime;
                sPackageName = sContext.getPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            isInitialized = true;
        }
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * A missing package makes getPackageInfo return null. Reading applicationInfo from it then
     * throws, and the catch turns that into false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        try {
            PackageInfo packageInfo = getPackageInfo(context, packageName, 0);
            return isSystemApp(packageInfo.applicationInfo);
        } catch (Exception e) {
            // missing package info counts as a non-system app
        }
        return false;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo mPackInfo = getPackageInfo(context, packageName, 0);
        // True only when both the PackageInfo and its applicationInfo are non-null.
        return mPackInfo != null && mPackInfo.applicationInfo != null;
    }

    /**
     * Returns an empty string when the package is not found.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String appName = "";
        try {
            ApplicationInfo packageInfo = pm.getApplicationInfo(packageName, 0);
            appName = packageInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * While FbeUtil reports the user as locked, a context from FbeUtil.getSafeContext is built
     * once under the class lock and reused. Once unlocked, the stored context is returned again,
     * but the cached one is kept.
     */
    public static Context getContext() {
        if (FbeUtil.isUserLockedUnderFBE(sContext)) {
            if (sSafeContext != null) {
                return sSafeContext;
            }
            synchronized (ContextCompat.class) {
                if (sSafeContext == null) {
                    sSafeContext = FbeUtil.getSafeContext(sContext);
                }
            }
            return sSafeContext;
        }
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static long getLastUpdateTime() {
        return sLastUpdateTime;
    }
}
