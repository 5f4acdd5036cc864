/*
 * Reads Android system properties through the getprop command and checks whether one package is
 * installed as a system app. Both version getters delegate to getSystemProperty, so both return
 * null when it fails.
 */
package com.xiaomi.mobilestats.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MiuiVersionUtil {

    public static String getMIUIVersion() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    public static String getMIUIOSVersion() {
        return getSystemProperty("ro.mi.os.version.name");
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Starts one getprop process per call and keeps only the first line of its output.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // An I/O failure gives null, which callers must handle.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            // The process is destroyed on every path, so it never outlives the call.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 判断 com.miui.cloudservice 是否作为系统应用安装
     */
    public static boolean isMiui(Context context) {
        if (context == null) return false;
        PackageManager mPm = context.getPackageManager();
        try {
            PackageInfo packageInfo = mPm.getPackageInfo("com.miui.cloudservice", 0);
            if (packageInfo != null) {
                // True only when the FLAG_SYSTEM bit is set. An uninstalled package throws, the
                // exception is caught below, and the method returns false.
                return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
