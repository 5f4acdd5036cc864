package com.xiaomi.jr.http.netopt;

import android.content.Context;

import com.xiaomi.jr.common.utils.NetworkUtils;

import java.net.InetAddress;

/**
 * What the pages report about the network when loading is slow: how long a load may take on the
 * current network, and a host's addresses as one line.
 */
public class NetworkDiagnosis {
    private static final long LOADING_TIME_BAR_WIFI = 5000L;
    private static final long LOADING_TIME_BAR_MOBILE = 8000L;

    public static long getLoadingTimeBar(Context context) {
        return NetworkUtils.isWifiConnected(context) ? LOADING_TIME_BAR_WIFI : LOADING_TIME_BAR_MOBILE;
    }

    /**
     * Resolves the host, so it must not run on the main thread.
     */
    public static String networkInfoString(String host) {
        StringBuilder builder = new StringBuilder("host=");
        builder.append(host).append(", address=");
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (int i = 0; i < addresses.length; i++) {
                builder.append(i > 0 ? "|" : "").append(addresses[i].getHostAddress());
            }
        } catch (Exception e) {
            builder.append("unresolved");
        }
        return builder.toString();
    }
}
