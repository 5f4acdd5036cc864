/*
 * Sorts the device's current connection into one of four string codes. It returns unreachable when
 * there is no ConnectivityManager or no usable active network. It returns Wi-Fi when the Wi-Fi
 * network is connected or connecting, and phone when the mobile network is connected or connecting
 * with a recognised radio subtype. Any other case is unknown. Wi-Fi is checked before mobile, so a
 * device with both links reports Wi-Fi.
 */
package com.xiaomi.youpin.globalpopwindow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {

    /**
     * 未知网络类型
     */
    public static final String NETWORK_UNKNOWN = "-1";

    /**
     * 网络不可用
     */
    public static final String NETWORK_NOTREACHABLE = "0";

    /**
     * 手机网络
     */
    public static final String NETWORK_PHONE = "1";

    /**
     * wifi网络
     */
    public static final String NETWORK_WIFI = "2";

    public static String getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connManager) {
            return NETWORK_NOTREACHABLE;
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // An active network that exists but reports itself unavailable is treated as no network,
        // so the Wi-Fi and mobile checks run only when something is usable.
        if (null == info || !info.isAvailable()) {
            return NETWORK_NOTREACHABLE;
        }
        NetworkInfo networkInfo;
        networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != networkInfo) {
            NetworkInfo.State state = networkInfo.getState();
            // CONNECTING counts the same as CONNECTED, so a Wi-Fi link that is still being set up
            // already yields the Wi-Fi code.
            if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }

        }

        networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != networkInfo) {
            NetworkInfo.State state = networkInfo.getState();
            String strSubTypeName = networkInfo.getSubtypeName();
            if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                // The subtype comes from the active network, not from the mobile NetworkInfo
                // fetched above. Every listed 2G, 3G and 4G group returns the same phone code, so
                // the grouping only records which generations are recognised.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_PHONE;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_PHONE;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 19: // LTE_CA
                        return NETWORK_PHONE;
                    // Subtypes the switch does not list fall back to a case-insensitive name
                    // match, so a subtype name of "wcdma" still returns the phone code.
                    default:
                        if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")) {
                            return NETWORK_PHONE;
                        } else if (strSubTypeName.equalsIgnoreCase("WCDMA")) {
                            return NETWORK_PHONE;
                        } else if (strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                            return NETWORK_PHONE;
                        }

                        return NETWORK_UNKNOWN;
                }
            }
        }

        // Reached when neither Wi-Fi nor mobile is connected or connecting, even though some
        // active network is available.
        return NETWORK_UNKNOWN;
    }

}
