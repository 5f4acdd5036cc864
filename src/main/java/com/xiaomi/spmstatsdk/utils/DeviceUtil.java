package com.xiaomi.spmstatsdk.utils;

import android.content.Context;

/**
 * Device ids for the SPM SDK. The app replaces getOAID with its own value (shop2 PrivacyUtil).
 */
public class DeviceUtil {

    public static String getOAID(Context context) {
        return "";
    }
}
