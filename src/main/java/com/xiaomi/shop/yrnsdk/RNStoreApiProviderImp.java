/*
 * Connects the React Native store SDK to the host app's account, cookie, error-reporting and
 * plugin services. When the React context is ready, it refreshes the account and seeds the
 * service-token cookie if the user is logged in without one. It then registers local broadcast
 * receivers that turn login, logout, token-update, search and cart-merge broadcasts into cookie
 * writes, auth pushes or JS events. Every auth change is built by
 * ServiceTokenUtil.getServiceTokenInfoBySid and pushed to RNAppStoreApiManager twice, first as
 * updateAuth and then as userStatusChange. Exceptions become Sentry events via SentryManager, and
 * the remaining overrides forward to the plugin host, the popup-window service or URL dispatch.
 */
package com.xiaomi.shop.yrnsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.sankuai.waimai.router.Router;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.common.manager.PageOpenHelper;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.youpin.app_sdk.rn.AbsRNStoreApiProviderImpl;
import com.xiaomi.youpin.app_sdk.url_dispatch.UrlDispatchManger;
import com.xiaomi.youpin.component.bizservices.IGlobalWindowService;
import com.xiaomi.youpin.cookie.YouPinCookieManager;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.login.YouPinCookieUtils;

import io.sentry.Sentry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNStoreApiProviderImp extends AbsRNStoreApiProviderImpl {

    private static final String TAG = "RNStoreApiProviderImp";

    boolean requesting = false;

    /**
     * Writes the user-id cookie and the service-token cookie under the info's sid. Callers fill
     * sid, cUserId and serviceToken before calling.
     */
    private void updateSidCookie(MiServiceTokenInfo miServiceTokenInfo) {
        YouPinCookieUtils.updateCUserIdCookie(miServiceTokenInfo.sid, miServiceTokenInfo.cUserId);
        YouPinCookieUtils.updateServiceTokenCookie(miServiceTokenInfo.sid, miServiceTokenInfo.serviceToken);
    }


    @Override
    public void onReactContextInitialed() {
        // The account is refreshed and the cookie seeded before any receiver is registered.
        // Broadcasts are therefore only handled from the end of this method onward.
        MiotStoreApi.getInstance().updateAccount();
        initServiceTokenCookie();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.shop.action.on_login");
        filter.addAction("com.xiaomi.shop.action.on_logout");
        filter.addAction("com.xiaomi.shop.action.on_servicetoken_update");
        // LocalBroadcastManager delivers only broadcasts sent in-process through the same manager.
        // The receiver is registered on the application context.
        LocalBroadcastManager.getInstance(ShopApp.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The xmuuid cookie is reset for all three actions, before the branch picks one.
                YouPinCookieUtils.setYrnXmuuidCookie();
                if ("com.xiaomi.shop.action.on_servicetoken_update".equals(intent.getAction())) {
                    // If the extra is absent, null is passed on. When logged in,
                    // getServiceTokenInfoBySid then sends logined true with no sid or
                    // serviceToken. Unlike login, this branch writes no cookies.
                    MiServiceTokenInfo miServiceTokenInfo = intent.getParcelableExtra("ServiceTokenInfo");
                    RNAppStoreApiManager.getInstance().updateAuth(ServiceTokenUtil.getServiceTokenInfoBySid(miServiceTokenInfo));
                    RNAppStoreApiManager.getInstance().userStatusChange(ServiceTokenUtil.getServiceTokenInfoBySid(miServiceTokenInfo));
                } else if ("com.xiaomi.shop.action.on_login".equals(intent.getAction())) {
                    String sid = intent.getStringExtra("sid");
                    // Logins for any other sid are ignored entirely.
                    if ("eshopmobile".equals(sid)) {
                        String uuid = intent.getStringExtra("userId");
                        // The "sid" extra is read a second time here and stored as the info's sid,
                        // so it is always "eshopmobile" at this point.
                        String userName = intent.getStringExtra("sid");
                        String serviceToken = intent.getStringExtra("serviceToken");

                        Log.i(TAG, "---log---onReactContextInitialed onReceive ACTION_ON_LOGIN serviceToken empty:" + TextUtils.isEmpty(serviceToken));

                        // Both the user id and the token must be non-empty. Otherwise neither the
                        // cookies nor the RN side are touched.
                        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(serviceToken)) {
                            MiServiceTokenInfo miServiceTokenInfo = new MiServiceTokenInfo();
                            miServiceTokenInfo.serviceToken = serviceToken;
                            miServiceTokenInfo.sid = userName;
                            miServiceTokenInfo.cUserId = uuid;
                            updateSidCookie(miServiceTokenInfo);

                            RNAppStoreApiManager.getInstance().updateAuth(ServiceTokenUtil.getServiceTokenInfoBySid(miServiceTokenInfo));
                            RNAppStoreApiManager.getInstance().userStatusChange(ServiceTokenUtil.getServiceTokenInfoBySid(miServiceTokenInfo));
                        }
                    }
                } else if ("com.xiaomi.shop.action.on_logout".equals(intent.getAction())) {
                    // Passing null means the map carries no sid. If LoginManager no longer reports
                    // a login, it carries logined false and an empty serviceToken.
                    RNAppStoreApiManager.getInstance().updateAuth(ServiceTokenUtil.getServiceTokenInfoBySid(null));
                    RNAppStoreApiManager.getInstance().userStatusChange(ServiceTokenUtil.getServiceTokenInfoBySid(null));
                }
            }
        }, filter);

        addSearchInterceptBroadcast();
        addCartMergeBroadcast();
    }



    //没有ServiceToken但是已经登录了
    private void initServiceTokenCookie() {
        // Reads the cookie string for the shop domain and extracts the serviceToken value from it.
        YouPinCookieManager cookieManager = YouPinCookieManager.getInstance();
        String cookie = cookieManager.getCookie(".retail.shop.example");
        String serviceTokenCookie = cookieManager.getCookieByName(cookie, "serviceToken");

        Log.i(TAG, "---log---initServiceTokenCookie 1 serviceTokenCookie empty:" + TextUtils.isEmpty(serviceTokenCookie));

        // Only a logged-in user with no serviceToken cookie triggers the token fetch. A logged-out
        // user or an existing cookie ends the method here.
        if (TextUtils.isEmpty(serviceTokenCookie) && LoginManager.getInstance().hasLogin()) {
            //异步判空，防止阻塞UI

            AndroidUtil.sStageQueue.postRunnable(() -> {
                //提前获取ServiceToken
                String authToken = LoginManager.getInstance().getAccountAuthToken("eshopmobile");
                String userId = LoginManager.getInstance().getAccountId();
                // The token and user id are fetched on sStageQueue. parse may yield null, which is
                // checked on the UI thread below.
                ExtendedAuthToken extendedAuthToken = ExtendedAuthToken.parse(authToken);

                Log.i(TAG, "---log---initServiceTokenCookie 2 authToken empty:" + TextUtils.isEmpty(authToken));

                // Cookie writes and RN pushes happen back on the UI thread. The three checks mean
                // that a null parse result, an empty user id or an empty token silently skips the
                // update.
                AndroidUtil.runOnUIThread(() -> {
                    if (!(extendedAuthToken == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(extendedAuthToken.authToken))) {
                        MiServiceTokenInfo miServiceTokenInfo = new MiServiceTokenInfo();
                        miServiceTokenInfo.serviceToken = extendedAuthToken.authToken;
                        miServiceTokenInfo.sid = "eshopmobile";
                        miServiceTokenInfo.cUserId = userId;

                        updateSidCookie(miServiceTokenInfo);

                        RNAppStoreApiManager.getInstance().updateAuth(ServiceTokenUtil.getServiceTokenInfoBySid(miServiceTokenInfo));
                        RNAppStoreApiManager.getInstance().userStatusChange(ServiceTokenUtil.getServiceTokenInfoBySid(miServiceTokenInfo));
                    }
                });
            });
        }
    }

    /**
     * Every matching broadcast opens the same fixed page, whatever the intent's extras. It passes
     * no activity and 0 to openPage.
     */
    private void addSearchInterceptBroadcast() {
        // 监听搜索拦截广播，接收到广播即打开内部页面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.shop.action.search_to_rn");
        LocalBroadcastManager.getInstance(ShopApp.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PageOpenHelper.openPage(null, "https://m.shop.example/mfbs/mstd/bundleabout", 0);
            }
        }, intentFilter);
    }


    /**
     * Reports the cart-merge result to JS as event "krh_guestToUid" with a code/msg map. Only a
     * status extra of 0 counts as success. A missing extra defaults to -1, and any other value
     * (e.g. 2) sends code -1.
     */
    private void addCartMergeBroadcast() {
        // 监听购物车合并结果广播，将绑定结果通知js层
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.shop.action.cart_merge");
        LocalBroadcastManager.getInstance(ShopApp.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WritableMap writableMap = Arguments.createMap();
                int status = intent.getIntExtra("com.xiaomi.shop.action.cart_merge_extra_status", -1);
                if (status == 0) {
                    writableMap.putInt("code", 0);
                    writableMap.putString("msg", "绑定成功");
                } else {
                    writableMap.putInt("code", -1);
                    writableMap.putString("msg", "绑定失败");
                }
                RNAppStoreApiManager.getInstance().sendJsEventMap("krh_guestToUid", writableMap);
            }
        }, intentFilter);
    }

    @Override
    public boolean isRNDebug() {
        // Debug mode follows the shop's own debug flag.
        return AppStoreConstants.getShopDebugMode();
    }

    @Override
    public void handleException(Throwable throwable, boolean isFatal) {
        // Native-side throwables are reported to Sentry without bundle tags. Tags are added only
        // for JS exceptions, in handleRNExceptionWithMessage.
        Sentry.captureEvent(SentryManager.handleRNExceptionWithThrowable(throwable, isFatal));
    }

    @Override
    public void handleRNException(String message, ReadableArray stack, int exceptionId, boolean isFatal) {
        Sentry.captureEvent(SentryManager.handleRNExceptionWithMessage(message, stack, exceptionId, isFatal));
    }

    @Override
    public void onActivityResume(WeakReference<Activity> weakReference) {

    }

    @Override
    public void onActivityPause(WeakReference<Activity> weakReference) {

    }

    @Override
    public String shouldOpenUrl(String url, String nativeScheme) {
        Activity activity = MiotStoreApi.getInstance().getActivity();
        // Only nativeScheme is given to the URL dispatcher. An empty string is returned when the
        // dispatcher opened it, and nativeScheme itself is returned when it did not.
        return UrlDispatchManger.instance().openUrl(activity, nativeScheme, false, -1) ? "" : nativeScheme;
    }

    @Override
    public void showAppstoreComment() {
        Activity activity = MiotStoreApi.getInstance().getActivity();
        // With no current activity there is nothing to show the prompt on, so the call is dropped.
        if (activity == null) {
            return;
        }
        XmPluginHostApi.instance().getAppUpdateManager().showAppstoreComment(activity, false);
    }

    @Override
    public int startCustomerServiceChat(Context context, Map<String, String> serviceMap) {
        // The host's return value is passed straight back to the caller.
        return XmPluginHostApi.instance().startChat(context, serviceMap);
    }

    @Override
    public void getChatList(Callback callback) {
        LogUtils.d(getClass().getName(), "getChatList");
        // The callback gets code 0 when the shared value exists and -1 when it is null. The data
        // is converted only if the value is a List. A non-null value that is not a List gives code
        // 0 with null data.
        Object result = XmPluginHostApi.instance().getSharedValue("send_chatMsg", "chatList");

        callback.invoke(result != null ? 0 : -1,
                result != null && result instanceof List ? Arguments.fromList((List) result) : null);
    }

    @Override
    public void deleteChat(String type, String info, Callback callback) {
        callback.invoke(0);
    }

    @Override
    public void setBadge(String type, String key, int count) {
        XmPluginHostApi.instance().setBadge(type, key, count);
    }

    @Override
    public void getBadgeCount(String url, String key, Callback callback) {
        int count = XmPluginHostApi.instance().getBadgeCount(url, key);
        // The count is fetched even when no callback is given. A null callback is tolerated.
        if (callback != null) {
            callback.invoke(count);
        }
    }

    @Override
    public void openWebPage(int type, String url, HashMap<String, Object> params) {
        // The popup service is looked up by the key "PopwindowService". If it is absent, the
        // request is dropped.
        IGlobalWindowService globalWindowService = Router.getService(IGlobalWindowService.class, "PopwindowService");

        if (globalWindowService != null) {
            globalWindowService.addPopWindowInArray(type, url, params);
            // The popup is queued and then the queue is polled, so the new entry can be considered
            // straight away.
            globalWindowService.pollWindowInArray();
        }
    }

    @Override
    public boolean isPopShowed() {
        IGlobalWindowService globalWindowService = Router.getService(IGlobalWindowService.class, "PopwindowService");
        // Reports false when the popup service cannot be found.
        return globalWindowService != null && globalWindowService.isPopShowed();
    }

    @Override
    public void openLoginPage(Context context) {
        LogUtils.d(TAG, "start to openLoginPage");
    }

    @Override
    public void logout() {
        LogUtils.d(TAG, "start to logout");
    }

    @Override
    public void openChangePasswordPage(final Activity activity, Callback callback) {
        // The result map is shared with the receiver below. A null activity answers at once with
        // isSuccess false and errorCode 3.
        final WritableMap resultMap = Arguments.createMap();

        if (activity == null) {
            resultMap.putBoolean("isSuccess", false);
            resultMap.putInt("errorCode", 3);
            callback.invoke(resultMap);
            return;
        }

        LogUtils.d(TAG, "isUseSystem is " + LoginManager.iShopAccountManager.isUseSystem());
        LogUtils.d(TAG, "isUseLocal  is " + !LoginManager.iShopAccountManager.isUseSystem());

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself on its first delivery, so the callback fires at
                // most once per call. getInstance keys on the application context, so this is the
                // same manager it was registered with.
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(this);

                // A null or mismatched intent still reaches the callback below, but with an empty
                // map.
                if (intent == null || !"action_local_account_change_password".equals(intent.getAction())) {
                    LogUtils.d(TAG, "change password no return intent");
                } else {
                    boolean result = intent.getBooleanExtra("result", false);
                    LogUtils.d(TAG, "change password result is " + result);
                    if (result) {
                        resultMap.putInt("errorCode", 0);
                        // On success, the logout and the login-page launch are posted to the main
                        // looper. The callback is invoked first, with errorCode 0 and isSuccess
                        // true.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 退出登录
                                logout();
                                // 打开登录页面
                                openLoginPage(activity.getApplicationContext());
                            }
                        });
                    } else {
                        // A false result gives errorCode 1 and isSuccess false.
                        resultMap.putInt("errorCode", 1);
                    }
                    resultMap.putBoolean("isSuccess", result);
                }

                callback.invoke(resultMap);
            }
        };

        // The receiver is registered before the change-password flow starts, so a result broadcast
        // sent during the flow can be received.
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(broadcastReceiver, new IntentFilter("action_local_account_change_password"));

        LoginManager.iShopAccountManager.startChangePassword();
    }

    @Override
    public void bindWeixin(Callback callback) {

    }

    @Override
    public void getChatList() {

    }

    @Override
    public void getRecentContactList(Callback callback) {

    }

    @Override
    public void getMessageHistory(String sessionId, String type, int offset, Callback callback) {

    }

    @Override
    public void muteSession(boolean mute, String sessionId, Callback callback) {

    }

    @Override
    public void deleteSession(String sessionId, Callback callback) {

    }

    @Override
    public void markSessionsRead(ReadableArray sessionIds, Callback callback) {

    }

    @Override
    public void multiupdateExtra(ReadableMap sessionExtraUpdateMap, String type, Callback callback) {

    }

    @Override
    public void fireGlobalEventForName(String eventName, ReadableMap params) {

    }

    @Override
    public void handleHiddenException(String message, Throwable throwable) {

    }
}
