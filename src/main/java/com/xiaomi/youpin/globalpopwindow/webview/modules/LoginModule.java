/*
 * Gives the page access to the account: getUserInfo returns the current account as JSON, and
 * showLoginPage starts the host login flow and then waits for a login broadcast. When a broadcast
 * arrives, the account is fetched again and the service token is written as a cookie for the
 * current page URL. loginNotify is then called into the page with the same JSON that getUserInfo
 * builds. mLoginReceiver holds the one pending receiver, so repeated showLoginPage calls replace
 * earlier listeners rather than stacking them.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.plugin.AccountInfo;
import com.xiaomi.plugin.Callback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.account.MiServiceTokenInfo;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.common.webview.WebResponse;
import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule extends BaseBridgeModule {


    private static final String TAG = "LoginModule";

    /**
     * The receiver currently registered by showLoginPage, or null. The receiver clears this field
     * itself after handling its first broadcast.
     */
    private BroadcastReceiver mLoginReceiver;

    public LoginModule(YouPinBaseWebView youPinBaseWebView) {
        super(youPinBaseWebView);
    }


    @Override
    public Map<String, BridgeHandler> createBridges() {
        Map<String,BridgeHandler> bridges = new HashMap<>();
        bridges.put(BridgeHandlerNames.Login.GETUSERINFO, new BridgeHandler() {
            @Override
            public void request(Object data, final BridgeResponseCallback callback) {
                // Both onCache and onSuccess send a reply, so if the host invokes both, the page
                // callback runs twice.
                XmPluginHostApi.instance().getAccountInfo( true , new Callback<AccountInfo>() {
                    @Override
                    public void onCache(AccountInfo data) {
                        callback.callback(WebResponse.makeSucRes(convertInfo(data)));
                    }

                    @Override
                    public void onSuccess(AccountInfo data, boolean isRefresh) {
                        callback.callback(WebResponse.makeSucRes(convertInfo(data)));
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        // Error code -1 produces a success reply with empty tokens and isLogin
                        // false. Any other code becomes an error reply carrying the code and
                        // message.
                        if (errCode == -1) {
                            try {
                                JSONObject resObj = new JSONObject();
                                resObj.put("tokens", "");
                                resObj.put("isLogin", false);
                                callback.callback(WebResponse.makeSucRes(resObj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.callback(WebResponse.makeErrorRes(errCode,msg));
                        }
                    }
                });
            }
        });

        bridges.put(BridgeHandlerNames.Login.SHOWLOGINPAGE, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                if(getBaseWebView()!=null
                        && getBaseWebView().getContext()!=null) {
                    // Login is launched only when a view context exists, but the receiver below is
                    // registered either way, using the application context.
                    XmPluginHostApi.instance().login(getBaseWebView().getContext());
                }

                final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AppInfo.getContext());
                BroadcastReceiver mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        XmPluginHostApi.instance().getAccountInfo( true , new Callback<AccountInfo>() {
                            @Override
                            public void onCache(AccountInfo data) {
                                afterLogin(data);
                            }

                            @Override
                            public void onFailure(int errCode, String msg) {
                                LogUtils.d(TAG,msg);
                            }

                            @Override
                            public void onSuccess(AccountInfo data, boolean isRefresh) {
                                afterLogin(data);
                            }
                        });
                        // Unregistering inside onReceive makes the receiver one-shot: the first of
                        // the three actions ends the wait. The account fetch above has already
                        // been started before this line runs.
                        instance.unregisterReceiver(this);
                        // Clears the field only if a newer showLoginPage call has not replaced it,
                        // so a stale receiver never nulls out the current one.
                        if (mLoginReceiver == this) {
                            mLoginReceiver = null;
                        }
                    }
                };

                IntentFilter filters = new IntentFilter();
                // add actions
                filters.addAction("com.xiaomi.shop.action.on_login");
                filters.addAction("com.xiaomi.shop.action.on_servicetoken_update");
                filters.addAction("action_on_login_success");
                // Drops the previous pending receiver before registering the new one, so at most
                // one receiver per module is registered at a time.
                if (mLoginReceiver != null) {
                    instance.unregisterReceiver(mLoginReceiver);
                }
                mLoginReceiver = mReceiver;
                instance.registerReceiver(mReceiver, filters);
            }
        });

        return bridges;
    }


    /**
     * Builds the page-facing account JSON. A null account yields an empty object, and a JSON
     * failure returns whatever fields were set before it. tokens is an object holding the
     * miotstore service token, or an empty string for it when the host returns none.
     */
    private JSONObject convertInfo(AccountInfo data) {
        JSONObject userInfo = new JSONObject();
        if (data != null){
            try {
                userInfo.put("uid", data.mUserId);
                userInfo.put("isLogin", XmPluginHostApi.instance().isAccountLogined());
                JSONObject tokenStore = new JSONObject();
                MiServiceTokenInfo serviceToken = XmPluginHostApi.instance().getMiServiceToken("miotstore");
                tokenStore.put("miotstore", serviceToken != null ? serviceToken.serviceToken : "");
                userInfo.put("tokens", tokenStore);
                userInfo.put("nickname", data.mNickName);
                userInfo.put("phoneNum", data.mPhone);
                userInfo.put("locale", data.mAvatarAddress);
                userInfo.put("passToken", XmPluginHostApi.instance().getPassToken());
                userInfo.put("gender", data.mGender);
                userInfo.put("mail", data.mEmail);
                userInfo.put("extra", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    private void afterLogin(AccountInfo info) {
        MiServiceTokenInfo serviceToken = XmPluginHostApi.instance().getMiServiceToken("miotstore");
        // Does nothing, not even notifying the page, unless a view with a non-empty URL and a
        // service token all exist.
        if(getBaseWebView() != null && !TextUtils.isEmpty(getBaseWebView().getUrl()) && serviceToken!= null) {
            CookieManager cookieManager = null;
            try {
                // CookieManager.getInstance can throw. A failure leaves cookieManager null, which
                // skips the cookie step but still notifies the page below.
                cookieManager = CookieManager.getInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if(cookieManager != null) {
                cookieManager.setAcceptCookie(true);
                String cookie = "serviceToken=" + serviceToken.serviceToken;
                cookieManager.setCookie(getBaseWebView().getUrl(), cookie);
                // flush exists from API 21 onward; older versions persist cookies through
                // CookieSyncManager instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            }
            getBaseWebView().callHandler(BridgeHandlerNames.Login.loginNotify,convertInfo(info));
        }
    }

}
