/*
 * Reads device and connection facts through Android system services and formats them as strings or
 * numbers for reporting: network type, OS version, model, screen size, memory, carrier and local
 * IP. All methods are static and keep no state, so each call queries the system again.
 * getCarrierName builds on getSubscriptionOperatorType, which first checks hasSim, and the memory
 * getters pass byte counts through getSize. isWifiNetWork and getIP catch failures and fall back
 * to false or an empty string; the other methods expect a working Context.
 */
package com.xiaomi.youpin.hawkeye.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {
    public static final String TAG = "DeviceUtils";

    /**
     * Returns true only when the Wi-Fi network info exists and reports connected; any exception,
     * such as a missing service, is logged at debug level and yields false.
     */
    public static boolean isWifiNetWork(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != networkInfo) {
                flag = networkInfo.isConnected();
            }
        } catch (Exception e) {
            HLog.d(TAG, e.toString());
        }
        return flag;
    }

    /**
     * Possible results of getNetworkType; an unknown or absent network is reported as the string
     * "0", not as an empty value.
     */
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_UNKNOWN = "0";

    /**
     * wifi: 表示wifi/wimax 网络连接
     * 4G: 4G网络
     * 3G: 3G 网络
     * 2G: 2G 网络
     * 0: 未知网络
     *
     * @param context 上下文
     * @return 移动网络的网络类型
     */
    public static String getNetworkType(Context context) {
        // Each early exit returns NETWORK_UNKNOWN: no connectivity service, no active network, or
        // an active network that is not available.
        ConnectivityManager connManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connManager == null) {
            return NETWORK_UNKNOWN;
        }

        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return NETWORK_UNKNOWN;
        }

        // Wi-Fi is checked before mobile data, so a device with both connected or connecting
        // reports wifi.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {

            NetworkInfo.State state = wifiInfo.getState();

            if (state != null) {

                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }

        // Without mobile network info there is no cellular connection to classify, so the result
        // is unknown.
        NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprs == null) {
            return NETWORK_UNKNOWN;
        }

        NetworkInfo.State state = gprs.getState();
        String strSubTypeName = gprs.getSubtypeName();

        if (state == null) {
            return NETWORK_UNKNOWN;
        }

        if (state == NetworkInfo.State.CONNECTED
                || state == NetworkInfo.State.CONNECTING) {
            // The generation comes from the subtype of the active network, not of the mobile info;
            // the connected or connecting mobile state only gates reading it.
            int nType = activeNetInfo.getSubtype();

            switch (nType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NETWORK_3G;

                case TelephonyManager.NETWORK_TYPE_LTE:
                case 19: // LTE_CA
                    return NETWORK_4G;
                // Subtypes not listed fall back to a case-insensitive match of the subtype name
                // against three 3G names; anything else is unknown.
                default:
                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")) {
                        return NETWORK_3G;
                    } else if (strSubTypeName.equalsIgnoreCase("WCDMA")) {
                        return NETWORK_3G;
                    } else if (strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                        return NETWORK_3G;
                    }
                    return NETWORK_UNKNOWN;
            }
        }

        return NETWORK_UNKNOWN;
    }

    /**
     * 获取操作系统版本号
     */
    public static String getOsVersion() {
        // Prefixes the release string, so release "10" gives "Android 10".
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getDisplayWidth(Context context) {
        // Uses the width reported by the default display of the window service obtained from this
        // Context.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     */
    public static int getDisplayHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 获取剩余内存
     */
    public static String getFreeMem(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A fresh MemoryInfo is filled in place by getMemoryInfo, then its available byte count is
        // formatted by getSize.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return getSize(mi.availMem);
    }

    /**
     * 获取全部内存
     */
    public static String getTotalMem(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return getSize(mi.totalMem);
    }

    /**
     * Scales a byte count by 1024 per unit with integer division, so each step truncates rather
     * than rounds; below 1024 bytes the raw count is returned with a B suffix.
     */
    public static String getSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        size = size / 1024;
        if (size < 1024) {
            return size + " KB";
        }
        size = size / 1024;
        if (size < 1024) {
            // In this range the value is already whole megabytes, so multiplying by 100 and
            // splitting again gives a zero fraction, e.g. 512 becomes "512.0 MB".
            size = size * 100;
            return (size / 100) + "."
                    + (size % 100) + " MB";
        }
        // Keeps hundredths of a gigabyte: 1075 MB gives 1075*100/1024 = 104, printed as "1.04 GB"
        // with the zero pad for hundredths below 10; 3584 MB gives 350, "3.50 GB".
        size = size * 100 / 1024;
        return (size / 100) + "."
                + (size % 100 < 10 ? "0" : "") + (size % 100) + " GB";
    }

    /**
     * 获取运营商信息
     */
    public static String getCarrierName(Context mContext){
        // Maps each operator type to a fixed label: -1 for no SIM, 1 to 3 for three named
        // operators, 0 for other; the empty default would only come from a value
        // getSubscriptionOperatorType does not return.
        int type = getSubscriptionOperatorType(mContext);
        String mCarrier ="";
        switch(type){
            case -1:
                mCarrier="无sim卡";
                break;
            case 1:
                mCarrier="中国移动";
                break;
            case 2:
                mCarrier="中国联通";
                break;
            case 3:
                mCarrier="中国电信";
                break;
            case 0:
                mCarrier="other";
                break;
        }
        return mCarrier;
    }

    /**
     * 获取运营商类型
     */
    public static int getSubscriptionOperatorType(Context mContext) {

        // Without a ready SIM, -1 is returned before the telephony operator is read.
        if(!hasSim(mContext)){
            return -1;
        }
        int result=0;
        TelephonyManager manager=  (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string from PrivacyUtil is compared against fixed code lists; calling
        // equals on the literal means a null value simply falls through to result 0.
        String subscriberId =  PrivacyUtil.getNetworkOperator(manager);
       if("46001".equals(subscriberId) || "46006".equals(subscriberId)|| "46009".equals(subscriberId)
               ){
           result=2;
       }else if("46000".equals(subscriberId) || "46002".equals(subscriberId)|| "46004".equals(subscriberId)
               || "46007".equals(subscriberId) ){
           result=1;
       }else if("46003".equals(subscriberId) || "46005".equals(subscriberId)|| "46011".equals(subscriberId)){
           result=3;
       }
        return result;
    }

    /**
     * 判断是否插入sim卡
     * @return sim卡状态
     */
    public static boolean hasSim(Context mContext)
    {
        // Only SIM_STATE_READY counts as present; absent, locked or unknown states all return
        // false.
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }


    /**
     * Walks the network interfaces in enumeration order and returns the first non-loopback address
     * of the requested family, 4 for IPv4 or 6 for IPv6; any other type, no match or a
     * SocketException gives an empty string.
     */
    public static String getIP(Context mContext,int gateWayType) {
        try {
            Enumeration Interfaces = NetworkInterface.getNetworkInterfaces();
            while (Interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) Interfaces.nextElement();
                Enumeration inetAddresses = PrivacyUtil.getInetAddresses(networkInterface);
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement() ;
                    if(gateWayType==4){
                        if (!inetAddress.isLoopbackAddress() && ( inetAddress instanceof Inet4Address)) {
                            return PrivacyUtil.getHostAddress(inetAddress) ;
                        }
                    }else if(gateWayType==6){
                        if (!inetAddress.isLoopbackAddress() && ( inetAddress instanceof Inet6Address)) {
                            return PrivacyUtil.getHostAddress(inetAddress) ;
                        }
                    }

                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
