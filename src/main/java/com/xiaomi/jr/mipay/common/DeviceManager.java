package com.xiaomi.jr.mipay.common;

import android.content.Context;

import com.xiaomi.jr.common.utils.Client;

/**
 * The device id a pay session sends, read once a session; a finished session drops it.
 */
public class DeviceManager {
    private static String sDeviceId;

    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId == null) {
            sDeviceId = Client.getDeviceIdMd5(context);
        }
        return sDeviceId;
    }

    public static synchronized void reset() {
        sDeviceId = null;
    }
}
