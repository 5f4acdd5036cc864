/*
 * Starts a service in this app when a connectivity change arrives while the device is on a Wi-Fi
 * network named MiHome or MiHome-5G and an id is found for its IP. onReceive first stores the
 * WifiManager, then init reads the connection info, checks the SSID, converts the IP to dotted
 * form and asks MihomeInfoUtil for an id. init records the result in mMihomeId and mWificonnected,
 * which onReceive then reads to decide whether to start the service.
 */
package com.xiaomi.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xiaomi.shop.util.MihomeInfoUtil;

public class WelcomeMiHomeAlarmReceicer extends BroadcastReceiver {
    public static final String MI_HOME_SSID = "MiHome";
    public static final String MI_HOME_SSID_5G = "MiHome-5G";
    private boolean mWificonnected = false;
    private int mMihomeId = 0;
    private WifiInfo mWifiInfo;
    private WifiManager mWifiManager;

    public WelcomeMiHomeAlarmReceicer() {
    }

    public static long ipToLong(String strIp)
    {
        long[] ip = new long[4];
        int position1 = 0;
        int position2 = 0;
        int position3 = 0;

        position1 = strIp.indexOf(".");
        position2 = strIp.indexOf(".", position1 + 1);
        position3 = strIp.indexOf(".", position2 + 1);
        ip[0] = Long.parseLong(strIp.substring(0, position1));
        ip[1] = Long.parseLong(strIp.substring(position1 + 1, position2));
        ip[2] = Long.parseLong(strIp.substring(position2 + 1, position3));
        ip[3] = Long.parseLong(strIp.substring(position3 + 1));

        return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
    }

    // Converts an address as returned by WifiInfo (lowest byte first) to dotted form.
    public static String longToIP(long longIp) {
        StringBuffer strbuf = new StringBuffer("");

        strbuf.append(String.valueOf(longIp & 0xFF));
        strbuf.append(".");
        strbuf.append(String.valueOf((longIp & 0xFFFF) >> 8));
        strbuf.append(".");
        strbuf.append(String.valueOf((longIp & 0xFFFFFF) >> 16));
        strbuf.append(".");
        strbuf.append(String.valueOf(longIp >> 24));
        return strbuf.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        init();
        // Reached only when init found a non-zero id during this or an earlier call on the same
        // instance.
        if (mWificonnected && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Intent i = new Intent();
            i.setAction("MIHOME_WIFI_SERVICE_ACTION");
            i.setPackage(context.getPackageName());
            i.putExtra("com.xiaomi.shop.extra_mihome_id", mMihomeId);
            context.startService(i);
        }
    }

    public void init() {
        mWifiInfo = mWifiManager.getConnectionInfo();
        String wifiSSID = getSSID();
        // With no connection info, getSSID returns "NULL" rather than empty, so this check passes
        // and the name match below fails.
        if (!wifiSSID.isEmpty()) {
            // Android returns UTF-8 SSIDs wrapped in double quotes, which must be removed before
            // comparing with the constants.
            wifiSSID = wifiSSID.trim().replaceAll("\"", "");
            if (wifiSSID.equals(MI_HOME_SSID) || wifiSSID.equals(MI_HOME_SSID_5G)) {
                int ipAdress = getIpAdress();
                String mihomeId = MihomeInfoUtil.getMihomeIdByIp(longToIP(ipAdress & 0xFFFFFFFFL));
                if (mihomeId != null && !mihomeId.isEmpty()) {
                    // A null or empty id leaves both fields as they were; a non-numeric id throws
                    // NumberFormatException.
                    mMihomeId = Integer.parseInt(mihomeId);
                    if (mMihomeId != 0) {
                        mWificonnected = true;
                    } else {
                        mWificonnected = false;
                    }
                }
            }
        }
    }

    public String getSSID() {
        if (mWifiInfo == null)
            return "NULL";
        if (mWifiInfo.getSSID() == null)
            return "NULL";
        return mWifiInfo.getSSID();
    }

    public int getIpAdress() {
        if (mWifiInfo == null)
            return -1;
        return mWifiInfo.getIpAddress();
    }
}
