package com.xiaomi.mobilestats.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.shop2.util.Device;

/**
 * The app and device facts the stats reports carry: app key and channel, versions, package and
 * device ids.
 */
public class DataCore {

    public static final String SDK_VERSION = StatsConfig.BPM_LOG_VERSION;

    /**
     * The app key of the stats service, from the manifest meta-data "MOBILESTATS_APPKEY"; empty
     * when the manifest has none.
     */
    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("MOBILESTATS_APPKEY") != null) {
                return String.valueOf(info.metaData.get("MOBILESTATS_APPKEY"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The channel the app was shipped on (Device.CHANNEL_ID, set by Device.init); null before.
     */
    public static String getAppChannel(Context context) {
        return TextUtils.isEmpty(Device.CHANNEL_ID) ? null : Device.CHANNEL_ID;
    }

    /**
     * The device's IMEI as Device read it; with allowEmpty false an empty one is replaced by
     * the device UUID.
     */
    public static String getVMIMEI(Context context, boolean allowEmpty) {
        if (!allowEmpty && TextUtils.isEmpty(Device.IMEI)) {
            return Device.UUID;
        }
        return Device.IMEI;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getOSSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId() {
        return Device.IMEI;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
