/*
 * Lets JavaScript log the user out. When a stored preference flag is set or a pass token exists,
 * doLogout starts the logout and success is reported as soon as doLogout returns, without waiting
 * for its later work. Otherwise the account manager is switched to local mode and the account is
 * removed, and success or error is reported from the removal's result. Any removal may instead
 * return an intent, which is launched with LOGOUT_REQUEST_CODE. dologinoutEvent does the local
 * cleanup and restarts the main activity, and getActivity picks the activity used throughout.
 */
package com.xiaomi.react.packages.modules;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.shop2.Sentry.LoginSentryUtil;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.account.lib.SubProcessLoginManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class MiRNProfileModule extends ReactContextBaseJavaModule {
    /**
     * Keys of the maps passed to the callbacks: success holds true, and error holds a message.
     */
    protected static final String RESULT_KEY_DATA = "data";
    protected static final String RESULT_KEY_ERROR = "error";
    protected static final String RESULT_KEY_SUCCESS = "success";

    /**
     * Request code used with startActivityForResult whenever removal returns an intent to launch.
     */
    public static final int LOGOUT_REQUEST_CODE = 10224;

    public MiRNProfileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void logoutAccount(Callback callbackOK, Callback callbackError) {
        // When callbackOK is null nothing happens at all, and the logout itself is skipped too.
        if (callbackOK != null) {
            loginOut(callbackOK, callbackError);
        }
    }

    private void loginOut(final Callback callbackOK, final Callback callbackError) {
        // When this preference is true, doLogout runs without the pass token being checked.
        if (PreferenceUtil.getBooleanPref(getActivity(), "pref_login_system", false)) {
            doLogout();
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean(RESULT_KEY_SUCCESS, true);
            callbackOK.invoke(writableMap);
            return;
        }

        // A non-empty pass token takes the same path as the preference flag.
        String passtoken = LoginManager.getInstance().getPassToken();
        if (!TextUtils.isEmpty(passtoken)) {
            doLogout();
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean(RESULT_KEY_SUCCESS, true);
            callbackOK.invoke(writableMap);
        } else {
            LoginManager.iShopAccountManager.setUseLocal();
            LoginManager.iShopAccountManager.removeXiaomiAccount(new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    // Three outcomes: a returned intent is launched and neither callback runs; a
                    // true result runs cleanup and then callbackOK; a false result runs
                    // callbackError.
                    try {
                        Bundle result = future.getResult();
                        Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
                        // When removal needs user confirmation the intent is launched instead, and
                        // neither callback is invoked. When removal reports false, callbackError runs.
                        if (intent != null) {
                            MiRNProfileModule.this.getActivity().startActivityForResult(intent, LOGOUT_REQUEST_CODE);
                        } else if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                            dologinoutEvent();
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putBoolean(RESULT_KEY_SUCCESS, true);
                            callbackOK.invoke(writableMap);
                        } else {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putString(RESULT_KEY_ERROR, "退出失败");
                            callbackError.invoke(writableMap);
                        }
                    } catch (final Exception e) {
                        ToastUtil.show("退出失败");
                        LoginSentryUtil.loginErrorUpload("MiRN调退出账号失败", e);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString(RESULT_KEY_ERROR, "退出失败");
                        callbackError.invoke(writableMap);
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    /**
     * Reads the stored child-account preference and gives false when it is unset.
     */
    public boolean ischildAccount() {
        return PreferenceUtil.getBooleanPref(getActivity(), "pref_is_childaccount", false);
    }

    /**
     * In system mode, loginoutSystem runs on the stage queue and its result is handled on the UI
     * thread. Otherwise the account is removed through the account manager callback. On either
     * path, a returned intent is launched and no intent leads to dologinoutEvent. Errors here are
     * only printed, because the caller has already reported success.
     */
    private void doLogout() {
        if (LoginManager.iShopAccountManager.isUseSystem()) {
            AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = LoginManager.iShopAccountManager.loginoutSystem();
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(intent != null) {
                                MiRNProfileModule.this.getActivity().startActivityForResult(intent, LOGOUT_REQUEST_CODE);
                            } else {
                                dologinoutEvent();
                            }
                        }
                    });
                }
            });
        } else {
            LoginManager.iShopAccountManager.removeXiaomiAccount(new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        Bundle result = future.getResult();
                        Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
                        if (intent != null) {
                            MiRNProfileModule.this.getActivity().startActivityForResult(intent, LOGOUT_REQUEST_CODE);
                        } else if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                            dologinoutEvent();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    /**
     * Removes all WebView cookies, logs out through LoginManager, tells other processes when the
     * version allows it, and then restarts the main activity.
     */
    public void dologinoutEvent() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Device.SHOP_VERSION picks the logout call: at or above this threshold logoutByUser runs,
        // and below it logout runs.
        if (Device.SHOP_VERSION >= 20210721) {
            LoginManager.getInstance().logoutByUser();
        } else {
            LoginManager.getInstance().logout();
        }
        // The logout broadcast to other processes is sent only at or above this threshold.
        if (Device.SHOP_VERSION >= 20160301) {
            SubProcessLoginManager.getInstance().broadcastLogout();
        }
        // The activity start and finish are always posted to the UI thread, whatever thread called
        // this method.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // CLEAR_TOP with the main-activity action brings that activity forward and clears
                // the activities above it in the same task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.xiaomi.shop2.mainActivity");
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
    }


    /**
     * Prefers the activity held by the bridge of the current React Native page, and otherwise
     * falls back to the module's current activity.
     */
    private Activity getActivity() {
        Activity activity = null;
        ReactRootViewContext reactRootViewContext = MiRNPageManager.getInstance().getCurrentPage();
        // Each link in the chain is null-checked, and any null leads to the fallback below.
        if (reactRootViewContext != null && reactRootViewContext.getReactRootView() != null &&
                reactRootViewContext.getReactRootView().getReactInstanceManager() != null && reactRootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext() != null) {
            MiRNBridge currentMRNBridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(reactRootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext());
            if (currentMRNBridge != null) {
                activity = currentMRNBridge.getActivity();
            }
        }
        // getCurrentActivity may itself return null, so callers can get null.
        if (activity == null) {
            activity = getCurrentActivity();
        }
        return activity;
    }

    @Override
    public String getName() {
        return "MiRNProfileModule";
    }
}
