// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: it finds no device id provider.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The SDK's code for a device it does not support. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** Reports no supplier and answers that the device is not supported. */
    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        listener.onSupport(null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
