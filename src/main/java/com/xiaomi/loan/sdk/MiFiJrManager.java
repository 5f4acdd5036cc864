package com.xiaomi.loan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.accounts.ModuleAccountProvider;
import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;
import com.xiaomi.jr.scaffold.app.MiFiAppControllerImpl;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;
import com.xiaomi.jr.scaffold.accounts.MiFiAccountNotifier;
import com.xiaomi.jr.scaffold.accounts.MiFiAccountNotifierImpl;
import com.xiaomi.jr.feature.share.ShareController;
import com.xiaomi.loan.sdk.accounts.MiFiAccountProviderImpl;
import com.xiaomi.loan.sdk.share.ShareManager;
import com.xiaomi.shop2.share.ShareConstants;
import com.xiaomi.shop2.Listener.IJrManager;
import com.xiaomi.shop2.util.JrManager;

/**
 * The shop's way into the finance module (IJrManager): pages open as the module's links, and the
 * shop's login results go to the module's account notifier.
 */
public class MiFiJrManager implements IJrManager {

    /**
     * Called once from the shop's start: makes JrManager and hands it this implementation.
     */
    public static void install(Context context) {
        // The SDK's own provider (nobody signed in) until the host hands in its accounts through
        // XiaomiAccountManager.setAccountProvider; the module's notifier gets the login results.
        if (XiaomiAccountManager.getAccountProvider() == null) {
            XiaomiAccountManager.setAccountProvider(new MiFiAccountProviderImpl(context));
        }
        // the stand-alone shell's screens (tabs, settings) see the same user
        if (com.xiaomi.jr.accounts.XiaomiAccountManager.getAccountProvider() == null) {
            com.xiaomi.jr.accounts.XiaomiAccountManager.setAccountProvider(new ModuleAccountProvider());
        }
        if (!(XiaomiAccountManager.getAccountNotifier() instanceof MiFiAccountNotifierImpl)) {
            MiFiAccountNotifier.setImpl(new MiFiAccountNotifierImpl());
        }
        // The module's own app setup (the lifecycle MiFiApplication runs in the SDK build) runs
        // once, inside the host's start.
        if (MiFiAppLifecycle.get() == null) {
            Application application = (Application) context.getApplicationContext();
            MiFiAppDelegate.setContext(application);
            MiFiAppController.setImpl(new MiFiAppControllerImpl(application));
            MiFiAppLifecycle.setImpl(new MiFiAppLifecycleImpl(application));
            MiFiAppLifecycle.get().onCreate();
            // the pages' share feature shares through the shop's WeChat app
            ShareController.initialize(() -> ShareManager.getShareConfig(ShareConstants.WECHAT_APP_ID));
            ShareManager.registerWeiXinShareHandler();
        }
        JrManager.init(context);
        if (DeeplinkConfig.getDefaultRouteBuilder() == null) {
            MiFiDeeplinkConfig.config(context);
        }
        JrManager.getInstance().setIJrManager(new MiFiJrManager());
    }

    @Override
    public void openJrSdk(Activity activity, String url) {
        DeeplinkUtils.openDeeplink(activity, null, url);
    }

    /**
     * The origin, when given, goes with the page as its "from" parameter.
     */
    @Override
    public void openJrSdk(Activity activity, String url, String ori) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ori)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("from", ori).build().toString();
        }
        openJrSdk(activity, url);
    }

    @Override
    public void notifyLoginResult(Context context, int success) {
        XiaomiAccountManager.getAccountNotifier().notifyLoginResult(context, success);
    }

    @Override
    public void notifyLogoutResult(Context context) {
        XiaomiAccountManager.getAccountNotifier().notifyLogoutResult(context);
    }
}
