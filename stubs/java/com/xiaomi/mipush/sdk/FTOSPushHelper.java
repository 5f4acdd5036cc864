// Stand-in for the system push SDK's vivo-channel helper (com.xiaomi.mipush.sdk, not served):
// keeps the last token in memory; no server is told.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FTOSPushHelper {
    private static volatile String sToken;

    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setNeedRegister(boolean needRegister) {
    }

    public static void uploadToken(Context context, String token) {
        sToken = token;
    }

    public static String getToken() {
        return sToken;
    }
}
