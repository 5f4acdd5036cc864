/*
 * Reads details of the current Wi-Fi connection and manages one process-wide multicast lock. Each
 * getter asks WifiManager for connection info, swallows any exception from that call and returns
 * null when no info is available. The SSID and MAC address are read through PrivacyUtil. The lock
 * lives in a static field, so acquireMulticast releases any earlier lock before creating a new
 * one.
 */
package com.xiaomi.youpin.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xiaomi.shop2.privacy.PrivacyUtil;

public class WifiUtil {
    /**
     * Shared by all callers in the process; null when no lock has been created or after a release.
     */
    private static WifiManager.MulticastLock multicastLock;

    /**
     * Returns the connection's BSSID, the same value getBSSID yields.
     */
    public static String getWifiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception ignore) {
        }
        if (info != null) {
            return info.getBSSID();
        }
        return null;
    }

    public static String getBSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception ignore) {
        }
        if (info != null) {
            return info.getBSSID();
        }
        return null;
    }

    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception ignore) {

        }
        if (info == null) {
            return null;
        }
        String ssid = PrivacyUtil.getSSID(info);
        if (ssid == null) {
            return null;
        }
        // Surrounding quotes are stripped only when both are present and the string is at least 3
        // characters: "Home" in quotes becomes Home, while a bare pair of quotes is returned
        // unchanged.
        if (ssid.length() < 3 || !ssid.startsWith("\"") || !ssid.endsWith("\"")) {
            return ssid;
        }
        return ssid.substring(1, ssid.length() - 1);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception ignore) {

        }
        if (info != null) {
            return PrivacyUtil.getMacAddress(info);
        }
        return null;
    }

    public static void acquireMulticast(Context context) {
        // Releasing first means repeated acquires never leave an earlier lock held without a
        // reference.
        releaseMulticast(context);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("multicast.test");
        multicastLock.acquire();
    }

    public static void releaseMulticast(Context context) {
        if (null != multicastLock && multicastLock.isHeld()) {
            multicastLock.release();
        }
        // Cleared even when the lock was not held, so the next acquire always creates a new lock.
        multicastLock = null;
    }
}
