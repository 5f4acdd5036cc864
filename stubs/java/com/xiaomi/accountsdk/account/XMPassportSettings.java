/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the SDK's settings: the
 * application it runs in (the running Application, as the OS's activity thread knows it). */
package com.xiaomi.accountsdk.account;

import android.app.Application;

public class XMPassportSettings {
    private static Application sApplication;

    public static synchronized Application getApplicationContext() {
        if (sApplication == null) {
            try {
                sApplication = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sApplication;
    }
}
