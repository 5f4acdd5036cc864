/*
 * Collects device and app facts into static fields once, when the class is first used. Build and
 * locale values are set at field initialization. Package, version and screen size come from
 * ShopApp's context in the static block. The storage and IP helpers compute their answer fresh on
 * each call.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.xiaomi.shop.ShopApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/** Facts about this device and this app that the legacy screens send to the servers. */
public class Device {
    public static final String MODEL = Build.MODEL;
    public static final String DEVICE = Build.DEVICE;
    public static final String BOARD = Build.BOARD;
    public static final String RELEASE = Build.VERSION.RELEASE;
    public static final String SYSTEM_VERSION = Build.VERSION.INCREMENTAL;
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * The locale is read once at class load, so a later language change is not reflected.
     */
    public static final String LANGUAGE = Locale.getDefault().getLanguage();
    public static final String COUNTRY = Locale.getDefault().getCountry();
    /**
     * True only when that system property reads non-empty; a failed lookup gives null, which
     * counts as empty.
     */
    public static final boolean IS_MIUI = !android.text.TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    /**
     * A new random id each time the process loads this class, so it is not stable across restarts.
     */
    public static final String UUID_RAND = UUID.randomUUID().toString();
    /** Not read: the device id needs a permission the legacy screens don't ask for. */
    public static final String IMEI = "";
    public static final String CARRIER = "";
    public static final String CHANNEL_ID = "";

    public static String PACKAGE = "com.xiaomi.shop";
    public static int SHOP_VERSION;
    public static String SHOP_VERSION_STRING = "";
    public static boolean IS_SYSTEM_SHOP;
    public static int DISPLAY_WIDTH;
    public static int DISPLAY_HEIGHT;
    public static int DISPLAY_DENSITY;

    static {
        Context context = ShopApp.getContext();
        // With no context yet, every field below keeps its default: the package name literal, zero
        // version and display sizes, and an empty version string.
        if (context != null) {
            PACKAGE = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
                SHOP_VERSION = info.versionCode;
                SHOP_VERSION_STRING = info.versionName;
                // FLAG_SYSTEM marks an app installed on the system image.
                IS_SYSTEM_SHOP = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (Exception e) {
                // keeps the defaults
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            DISPLAY_WIDTH = dm.widthPixels;
            DISPLAY_HEIGHT = dm.heightPixels;
            DISPLAY_DENSITY = dm.densityDpi;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class reached by reflection; any failure
            // returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSDCardUnavailable() {
        // Any state but mounted counts as unavailable, including read-only.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSDCardBusy() {
        // Shared means the storage is exported over USB and cannot be used by the app.
        return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
    }

    /** Less than 1 MB free on external storage. */
    public static boolean isSDCardFull() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // 1024 * 1024 bytes is 1 MB; a failing StatFs reports not full.
            return fs.getAvailableBytes() < 1024 * 1024;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface order. Any exception, for
            // example when there are no interfaces, ends in null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return null;
    }
}
