/*
 * Reports the kind of the active network connection as an upper-case type name.
 */
package com.xiaomi.mirn_sdk.statistic.apm.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTypeUtil {

    /** "WIFI", "MOBILE", another type name, or "NONE" when offline. */
    public static String getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // count as offline.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // A missing type name gives "UNKNOWN".
        return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase();
    }
}
