/*
 * Holds device, display and app-version facts in static fields that other code reads directly.
 * Build values and the MIUI flag are set when the class loads. Package, version, display size and
 * the random id are filled by init, so they read as 0 or empty until it runs. initCta fills the
 * IMEI and carrier separately. The SD-card and system-property helpers swallow failures, returning
 * 0 or an empty string.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备与应用版本信息，Device.init 时读取。设备标识（IMEI、OAID）在用户同意隐私协议前为空，
 * 同意后由 initCta 读取。
 */
public class Device {
    public static int SHOP_VERSION = 0;
    public static String SHOP_VERSION_STRING = "";
    public static String PACKAGE = "";
    public static int DISPLAY_WIDTH = 0;
    public static int DISPLAY_HEIGHT = 0;
    public static int DISPLAY_DENSITY = 0;
    public static String IMEI = "";
    public static String OAID = "";
    public static String UUID = "";
    public static String UUID_RAND = "";
    public static String SERIAL_NO = "";
    public static String DEVICE = Build.DEVICE;
    public static String MODEL = Build.MODEL;
    public static String PRODUCT = Build.PRODUCT;
    public static String RELEASE = Build.VERSION.RELEASE;
    public static int SDK_VERSION = Build.VERSION.SDK_INT;
    public static String SYSTEM_VERSION = Build.VERSION.INCREMENTAL;
    public static String CARRIER = "";
    public static String CHANNEL_ID = "";
    public static String CHANNEL_VALUE = "";
    /**
     * A non-empty MIUI version property marks a MIUI system; a failed lookup reads as empty, so
     * the flag is false.
     */
    public static boolean IS_MIUI = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));

    private static final String PREF_UUID_RAND = "pref_device_uuid_rand";

    public static void init(Context context) {
        PACKAGE = context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            SHOP_VERSION = pi.versionCode;
            SHOP_VERSION_STRING = pi.versionName;
        } catch (Exception e) {
            // keeps the defaults
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DISPLAY_WIDTH = dm.widthPixels;
        DISPLAY_HEIGHT = dm.heightPixels;
        DISPLAY_DENSITY = dm.densityDpi;
        // The random id is stored in preferences on the first run and reused afterwards, so it and
        // its MD5 stay the same across launches.
        UUID_RAND = PreferenceUtil.getStringPref(context, PREF_UUID_RAND, "");
        if (TextUtils.isEmpty(UUID_RAND)) {
            UUID_RAND = java.util.UUID.randomUUID().toString();
            PreferenceUtil.setStringPref(context, PREF_UUID_RAND, UUID_RAND);
        }
        // UUID holds the 32-character hex MD5 of the random id rather than the raw value.
        UUID = Coder.encodeMD5(UUID_RAND);
    }

    /**
     * Reads the device ids behind the privacy gate, once the user has agreed.
     */
    public static void initCta(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the ids keep their previous values; a null id or operator is
        // stored as an empty string.
        if (tm != null) {
            String imei = com.xiaomi.shop2.privacy.PrivacyUtil.getImei(tm);
            IMEI = imei == null ? "" : imei;
            String op = com.xiaomi.shop2.privacy.PrivacyUtil.getSimOperator(tm);
            CARRIER = op == null ? "" : op;
        }
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static long getSDCardAvailableBytes() {
        try {
            StatFs fs = new StatFs(getSDCardPath());
            return fs.getAvailableBytes();
        } catch (Exception e) {
            // Any failure in reading the storage stats reports 0 bytes free.
            return 0;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Calls the hidden SystemProperties.get(key, default) with an empty default; a missing
            // class or method lands in the catch and yields an empty string.
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }
}
