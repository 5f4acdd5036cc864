/*
 * Builds a short network label by joining an operator code and a connection class with a hyphen.
 * The operator part is computed once and kept in a static field; the connection part is worked out
 * again on every call from ConnectivityManager. Wi-Fi takes priority over mobile data, and mobile
 * data is classed as 2G, 3G or 4G from the active network's subtype.
 */
package com.xiaomi.youpin.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.xiaomi.shop2.privacy.PrivacyUtil;

public class NetTypeUtil {
    /**
     * Returned for every case that cannot be classified: no connectivity service, no active or
     * available network, a mobile link that is neither connected nor connecting, or an unlisted
     * subtype name.
     */
    public static final String NETWORK_UNKNOWN = "0";

    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_WIFI = "wifi";
    /**
     * Cached operator code; getOperator fills it only while it is empty, so it is not recomputed
     * afterwards.
     */
    private static String OPERATOR;//运营商

    public static String getNetWork(Context context) {
        // Example: operator code "00000" with a Wi-Fi link gives "00000-wifi".
        return getOperator(context) + "-" + getNetworkState(context);
    }

    public static String getNetworkState(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return NETWORK_UNKNOWN;
        }
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isAvailable()) {
            return NETWORK_UNKNOWN;
        }
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected, or connecting,
        // is reported as wifi.
        NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            if (wifiState != null) {
                if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }
        NetworkInfo gprsInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprsInfo != null) {
            NetworkInfo.State mobileState = gprsInfo.getState();
            String strSubTypeName = gprsInfo.getSubtypeName();
            if (mobileState != null) {
                if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                    // The subtype is read from the active network, not from the mobile NetworkInfo
                    // above, whose state only decides whether this switch is reached.
                    int networkType = netInfo.getSubtype();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS://联通2g
                        case TelephonyManager.NETWORK_TYPE_EDGE://移动2g
                        case TelephonyManager.NETWORK_TYPE_CDMA: //2g 有可能3g
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return NETWORK_2G;
                        case TelephonyManager.NETWORK_TYPE_UMTS://3g wcdma 联通3g
                        case TelephonyManager.NETWORK_TYPE_HSDPA://3g wcdma高速
                        case TelephonyManager.NETWORK_TYPE_HSUPA://3g WCDMA
                        case TelephonyManager.NETWORK_TYPE_HSPA://3gHSPA
                        case TelephonyManager.NETWORK_TYPE_EVDO_B://3g1
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //3g
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //电信3g ev-do
                        case TelephonyManager.NETWORK_TYPE_EVDO_A://电信3g ev-do
                            return NETWORK_3G;
                        case 19: // LTE_CA
                        case TelephonyManager.NETWORK_TYPE_LTE://4g
                            return NETWORK_4G;
                        // Subtypes not listed fall back to the subtype name, compared without
                        // regard to case; only the three names below map to 3G.
                        default:
                            // TD-SCDMA 中国移动 联通
                            // 电信 应该是3g网络
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")) {
                                return NETWORK_3G;
                            } else if (strSubTypeName.equalsIgnoreCase("WCDMA")) {
                                return NETWORK_3G;
                            } else if (strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                return NETWORK_3G;
                            } else {
                                return NETWORK_UNKNOWN;
                            }

                    }
                } else {
                    return NETWORK_UNKNOWN;
                }
            }
        }
        // Reached when there is no mobile NetworkInfo or its state is null.
        return NETWORK_UNKNOWN;
    }

    @SuppressLint("HardwareIds")
    private static String getOperator(Context context) {
        // Every branch below stores a non-empty value, so later calls return the cached code
        // directly.
        if (TextUtils.isEmpty(OPERATOR)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = null;
            // The subscriber ID is only requested below Android Q and with READ_PHONE_STATE
            // granted; otherwise imsi stays null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (manager != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imsi = PrivacyUtil.getSubscriberId(manager);
                }
            }
            // The first five characters of an IMSI hold the mobile country code and the start of
            // the network code. An IMSI that is null or at most five characters long, as on every
            // call from Android Q on, gives "00000".
            if (imsi != null && imsi.length() > 5) {
                OPERATOR = imsi.substring(0, 5);
            } else {
                OPERATOR = "00000";
            }
        }
        return OPERATOR;
    }
}
