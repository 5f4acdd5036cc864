// Stand-in for the vivo push SDK (com.vivo.push, not served): this device has no vivo push
// service, so push is unsupported and every turn on/off reports state 101 (not supported).
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient sInstance;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(101);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(101);
        }
    }
}
