/*
 * Static helpers that each read one value for the SPM public parameters from the system, the
 * device or the SDK config. Most return a string even when the source is missing: String.valueOf
 * turns a null Build field into "null", and missing ids or channels become empty strings. The only
 * state is the instance id, made on first use.
 */
package com.xiaomi.spmstatsdk.oneId;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.oneId.util.SystemPropertyUtil;
import com.xiaomi.spmstatsdk.utils.DeviceUtil;

import java.util.UUID;

/**
 * Device and install ids of the SPM public parameters.
 */
public class OneIdUtil {
    private static String sInstanceId;

    /**
     * Returns NONE when offline, WIFI on Wi-Fi, otherwise the type name such as MOBILE, and
     * UNKNOWN when that name is null or the lookup throws.
     */
    public static String getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName();
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getOaid(Context context) {
        return DeviceUtil.getOAID(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string instead of null when Settings has no id.
        return id == null ? "" : id;
    }

    /** One id for this app instance, made at first use in the process. */
    public static synchronized String getInstanceId() {
        // Kept only in a static field, so each new process makes a new UUID; synchronized so
        // concurrent first calls share one id.
        if (sInstanceId == null) {
            sInstanceId = UUID.randomUUID().toString();
        }
        return sInstanceId;
    }

    public static String getMfrs() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getModel() {
        return String.valueOf(Build.MODEL);
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getMiui() {
        // Empty when the property is unset or cannot be read.
        return SystemPropertyUtil.get("ro.miui.ui.version.name", "");
    }

    public static String getOs_ver() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getMarketName() {
        return String.valueOf(Build.BRAND);
    }

    public static String getAppChannel() {
        // Empty when the SDK has no config yet or the config has no channel.
        if (SpmStatManager.mSpmStatConfig == null || SpmStatManager.mSpmStatConfig.getAppChannel() == null) {
            return "";
        }
        return SpmStatManager.mSpmStatConfig.getAppChannel();
    }
}
