/*
 * Gathers the fields every record carries. OAID, app version and app name come through the Android
 * context or package manager, and the device and OS fields come from android.os.Build. The version
 * and app-name getters return "" instead of null when a lookup fails or yields nothing.
 */
package com.xiaomi.spmstatsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.xiaomi.spmstatsdk.SpmStatManager;

/**
 * Public parameters of every SPM record: device, OS and app.
 */
public class CommonUtil {

    public static String getOaid(Context context) {
        return DeviceUtil.getOAID(context);
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data; any failure, such as an unknown package
            // name, falls to the catch and gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        // String.valueOf turns a null Build field into the text "null", not null.
        return String.valueOf(Build.MODEL);
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getVendorName() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getVendorVersion() {
        return String.valueOf(Build.DISPLAY);
    }

    public static String getAppName() {
        // Reads the application context that SpmStatManager keeps; until it is set, the name is
        // "".
        Context context = SpmStatManager.mApp;
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
