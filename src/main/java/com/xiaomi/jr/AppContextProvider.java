package com.xiaomi.jr;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.scaffold.MiFiActivityManager;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;

/**
 * The application as the module's static helpers reach it: its context (the one the module's
 * lifecycle was started with), its open pages, and leaving, restarting or signing out.
 */
public class AppContextProvider {

    public static Context getContext() {
        return MiFiAppLifecycle.get() == null ? null : MiFiAppLifecycle.get().getApplication();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static void registerActivity(Activity activity) {
        MiFiActivityManager.get().addActivity(activity);
    }

    public static void unregisterActivity(Activity activity) {
        MiFiActivityManager.get().removeActivity(activity);
    }

    public static void restart() {
        MiFiAppController.get().restart();
    }

    public static void exitApp() {
        MiFiAppController.get().exit();
    }

    /**
     * Removes the signed-in account; the account notifier tells the module once it is gone.
     */
    public static void logout() {
        if (XiaomiAccountManager.get().hasLogin()) {
            XiaomiAccountManager.getAccountProvider().removeAccount(XiaomiAccountManager.getXiaomiAccount(), null);
        }
    }
}
