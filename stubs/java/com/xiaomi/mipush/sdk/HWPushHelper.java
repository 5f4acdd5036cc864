// Stand-in for the system push SDK's Huawei-channel helper (com.xiaomi.mipush.sdk, not served):
// keeps the synced token and the connect flag in memory; no server is told.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class HWPushHelper {
    private static volatile boolean sNeedConnect;
    private static volatile String sToken;

    public static boolean hasNetwork(Context context) {
        return FTOSPushHelper.hasNetwork(context);
    }

    public static void setNeedConnect(boolean needConnect) {
        sNeedConnect = needConnect;
    }

    public static boolean needConnect() {
        return sNeedConnect;
    }

    public static boolean isHmsTokenSynced(Context context) {
        return sToken != null;
    }

    public static void uploadToken(Context context, String token) {
        sToken = token;
    }

    public static void reportError(String message, int errorCode) {
        android.util.Log.w("HWPushHelper", message + " " + errorCode);
    }
}
