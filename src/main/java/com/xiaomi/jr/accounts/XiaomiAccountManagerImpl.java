package com.xiaomi.jr.accounts;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.utils.Constants;
import com.xiaomi.jr.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the stand-alone shell's account manager does: asks the host's {@link IAccountProvider}
 * for logins and service tokens, keeps the tokens by service id, and puts them into the WebView
 * cookies of each service (directly, or through the service's web login page).
 */
public class XiaomiAccountManagerImpl {
    private static final String TAG = "XiaomiAccountManager";

    public interface GetAccountInfoObserver {
        void onGetAccountInfo(boolean result, XiaomiService service);
    }

    static IAccountProvider sAccountProvider;
    static IAccountNotifier sAccountNotifier = new DefaultAccountNotifier();
    static String sXiaomiCUserId;

    private final Map<String, XiaomiAccountInfo> mAccountInfos = new HashMap<>();

    public boolean hasLogin() {
        return sAccountProvider != null && sAccountProvider.hasLogin();
    }

    /**
     * Logged in with the system's account (not one the app signed in itself).
     */
    public boolean hasLoginSystemAccount(Context context) {
        return hasLogin() && sAccountProvider.isUseSystem();
    }

    /**
     * Starts a login; the callback hears the result through the notifier. An account already
     * signed in answers LOGIN_ALREADY.
     */
    public void login(Activity activity, DefaultAccountNotifier.AccountLoginCallback callback) {
        if (sAccountNotifier instanceof DefaultAccountNotifier) {
            DefaultAccountNotifier notifier = (DefaultAccountNotifier) sAccountNotifier;
            notifier.setActivity(activity);
            if (callback != null) {
                notifier.addAccountLoginCallback(callback);
            }
        }
        if (hasLogin()) {
            sAccountNotifier.notifyLoginResult(IAccountProvider.LOGIN_ALREADY);
        } else if (sAccountProvider == null) {
            sAccountNotifier.notifyLoginResult(Activity.RESULT_CANCELED);
        } else {
            sAccountProvider.addAccount(activity, future -> {
                boolean success;
                try {
                    Bundle result = future.getResult();
                    success = result != null && !TextUtils.isEmpty(result.getString(AccountManager.KEY_ACCOUNT_NAME));
                } catch (Exception e) {
                    MifiLog.w(TAG, "login failed - " + e);
                    success = false;
                }
                sAccountNotifier.notifyLoginResult(success ? IAccountProvider.LOGIN_SUCCESS : Activity.RESULT_CANCELED);
            });
        }
    }

    /**
     * The service token of a service id, cached, else asked of the provider (blocking: off the
     * main thread). Null when nobody is signed in or the provider gives none.
     */
    public synchronized XiaomiAccountInfo getAccountInfo(String sid) {
        if (!hasLogin() || TextUtils.isEmpty(sid)) {
            return null;
        }
        XiaomiAccountInfo info = mAccountInfos.get(sid);
        if (info != null) {
            return info;
        }
        try {
            AccountManagerFuture<Bundle> future = sAccountProvider.getServiceToken(sid);
            Bundle bundle = future != null ? future.getResult() : null;
            if (bundle == null || TextUtils.isEmpty(bundle.getString(IAccountProvider.SERVICETOKEN_BUNDLE_KEY_SERVICE_TOKEN))) {
                return null;
            }
            info = XiaomiAccountInfo.get(bundle);
            if (!TextUtils.isEmpty(info.cUserId)) {
                sXiaomiCUserId = info.cUserId;
            }
            mAccountInfos.put(sid, info);
            return info;
        } catch (Exception e) {
            MifiLog.w(TAG, "getAccountInfo(" + sid + ") failed - " + e);
            return null;
        }
    }

    /**
     * Puts the service's login into the WebView cookies off the main thread; the observer (if
     * any) hears on the main thread whether it worked. With an activity and a web login page, the
     * page is loaded in a hidden WebView and sets the cookies itself.
     */
    public void asyncGetAccountInfo(final Activity activity, final XiaomiService service,
                                    final GetAccountInfoObserver observer) {
        ThreadUtils.asyncRun(() -> {
            String webLoginUrl = null;
            if (service.webloginUrl != null && Utils.isActivityAvailable(activity)) {
                XiaomiAccountInfo webLogin = getAccountInfo(AccountConstants.WEB_LOGIN_PREFIX + service.webloginUrl);
                webLoginUrl = webLogin != null ? webLogin.serviceToken : null;
            }
            if (webLoginUrl != null) {
                WebLogin.start(activity, webLoginUrl, success -> notifyObserver(observer, success, service));
                return;
            }
            XiaomiAccountInfo info = getAccountInfo(service.serviceId);
            if (info != null) {
                setCookies(service, info);
            }
            notifyObserver(observer, info != null, service);
        });
    }

    private static void notifyObserver(final GetAccountInfoObserver observer, final boolean result,
                                       final XiaomiService service) {
        if (observer != null) {
            ThreadUtils.uiRun(() -> observer.onGetAccountInfo(result, service));
        }
    }

    private static void setCookies(XiaomiService service, XiaomiAccountInfo info) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(service.baseUrl, Constants.KEY_SERVICETOKEN + "=" + info.serviceToken + "; path=/");
        cookieManager.setCookie(service.baseUrl, service.serviceId + Constants.POSTFIX_SERVICETOKEN + "=" + info.serviceToken + "; path=/");
        if (!TextUtils.isEmpty(info.cUserId)) {
            cookieManager.setCookie(service.baseUrl, Constants.KEY_CUSERID + "=" + info.cUserId + "; path=/");
        }
        if (!TextUtils.isEmpty(info.ph)) {
            cookieManager.setCookie(service.baseUrl, service.serviceId + Constants.POSTFIX_PH + "=" + info.ph + "; path=/");
        }
        if (!TextUtils.isEmpty(info.slh)) {
            cookieManager.setCookie(service.baseUrl, service.serviceId + Constants.POSTFIX_SLH + "=" + info.slh + "; path=/");
        }
        cookieManager.flush();
        info.inCookie = true;
    }

    public synchronized void cleanAccountInfo() {
        mAccountInfos.clear();
    }
}
