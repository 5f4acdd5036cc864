/*
 * Forwards page-opening calls and login/logout notices to an IJrManager implementation registered
 * at runtime, behind a single shared instance. init must run before getInstance returns non-null.
 * Each forwarding method does nothing until setIJrManager has been called.
 */
package com.xiaomi.shop2.util;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.shop2.Listener.IJrManager;

public class JrManager {
    private Context mContext;
    private static JrManager sJrManager;
    /**
     * Static, so setIJrManager on any JrManager instance changes the target for all of them.
     */
    public static IJrManager sIJrManager;

    public JrManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        // Only the first init keeps its context; later calls are ignored.
        if (sJrManager == null) {
            sJrManager = new JrManager(context);
        }
    }

    public static JrManager getInstance() {
        return sJrManager;
    }

    public void setIJrManager(IJrManager ijr) {
        sIJrManager = ijr;
    }

    public void openPage(Activity activity, String page_jrsdk) {
        if (sIJrManager != null) {
            sIJrManager.openJrSdk(activity, page_jrsdk);
        }
    }

    public void openPage(Activity activity, String page_jrsdk, String miref) {
        if (sIJrManager != null) {
            sIJrManager.openJrSdk(activity, page_jrsdk, miref);
        }
    }

    public void notifyLoginResult(Context context, int loginResult) {
        if (sIJrManager != null) {
            sIJrManager.notifyLoginResult(context, loginResult);
        }
    }

    public void notifyLogoutResult(Context context) {
        if (sIJrManager != null) {
            sIJrManager.notifyLogoutResult(context);
        }
    }

}
