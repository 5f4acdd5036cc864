/*
 * Answers connectivity questions from the active NetworkInfo. Every check goes through
 * getNetworkInfo, which gives null for a null context or a missing service. A null or unconnected
 * network counts as no connection.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.shop2.ShopApp;

/**
 * 网络连接状态。
 */
public class NetworkUtil {

    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo ni = getNetworkInfo(context);
        return ni != null && ni.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo ni = getNetworkInfo(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileConnected(Context context) {
        NetworkInfo ni = getNetworkInfo(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The ConnectivityManager type of the active network, or -1 without one.
     */
    @SuppressWarnings("deprecation")
    public static int getActiveNetworkType(Context context) {
        NetworkInfo ni = getNetworkInfo(context);
        // Example: connected Wi-Fi gives TYPE_WIFI (1), while a network that is still connecting
        // gives -1.
        return ni != null && ni.isConnected() ? ni.getType() : -1;
    }

    /**
     * "wifi", "mobile" or "none", for the Network-Stat header.
     */
    public static String getnetworkTypeStr() {
        // A null ShopApp.instance falls through to "none".
        Context context = ShopApp.instance;
        if (isWifiConnected(context)) {
            return "wifi";
        }
        // Wi-Fi is checked first; connected networks of other types, such as Ethernet, also give
        // "none".
        if (isMobileConnected(context)) {
            return "mobile";
        }
        return "none";
    }
}
