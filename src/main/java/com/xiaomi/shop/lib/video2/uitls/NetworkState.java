/*
 * Sorts the active network into NONE, WIFI or MOBILE from its transports.
 */
package com.xiaomi.shop.lib.video2.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The network kind the players care about: 0 none, 1 Wi-Fi, 2 mobile (or any other transport).
 */
public class NetworkState {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    public static int getCurrentState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NONE;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // No active network, or one the manager has no capabilities for, counts as NONE.
        if (caps == null) {
            return NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return WIFI;
        }
        // Any transport other than Wi-Fi, ethernet included, falls here.
        return MOBILE;
    }
}
