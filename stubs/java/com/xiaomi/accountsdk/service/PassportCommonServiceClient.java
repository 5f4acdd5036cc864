/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): asks the OS's account
 * service what it supports. There is no such service here. */
package com.xiaomi.accountsdk.service;

import android.content.Context;

public class PassportCommonServiceClient {
    public static boolean isDeviceInfoSupported(Context context) {
        return false;
    }
}
