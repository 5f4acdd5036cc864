package com.xiaomi.shop.xmsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.request.ExtendedAuthToken;
import com.xiaomi.shop.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in state of the legacy screens: the signed-in user's id and service token, kept in the
 * app's preferences; the system account (type "com.xiaomi") is read through AccountManager.
 */
public class LoginManager {

    private static final String PREF = "legacy_account";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SERVICE_TOKEN = "service_token";
    private static final String KEY_SECURITY = "security";
    private static final String KEY_PASS_TOKEN = "pass_token";
    private static final String KEY_SYSTEM_LOGIN = "system_login";

    /** Told of the result of a sign-in that a screen started. */
    public interface LoginCallback {
        void onLoginSucceed(String userId, String serviceToken, String security);

        void onLoginFailed(int result);
    }

    private static LoginManager sInstance;
    private LoginCallback mLoginCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ShopApp.getContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public boolean hasLogin() {
        return !TextUtils.isEmpty(getUserId()) && getExtendedAuthToken(Constants.Account.DEFAULT_SERVICE_ID) != null;
    }

    public String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    public String getPassToken() {
        return prefs().getString(KEY_PASS_TOKEN, null);
    }

    public ExtendedAuthToken getExtendedAuthToken(String serviceId) {
        if (!TextUtils.equals(serviceId, Constants.Account.DEFAULT_SERVICE_ID)) {
            return null;
        }
        String token = prefs().getString(KEY_SERVICE_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return ExtendedAuthToken.build(token, prefs().getString(KEY_SECURITY, null));
    }

    public Map<String, ExtendedAuthToken> getWebRequiredCachedServiceTokens() {
        Map<String, ExtendedAuthToken> tokens = new HashMap<String, ExtendedAuthToken>();
        ExtendedAuthToken token = getExtendedAuthToken(Constants.Account.DEFAULT_SERVICE_ID);
        if (token != null) {
            tokens.put(Constants.Account.DEFAULT_SERVICE_ID, token);
        }
        return tokens;
    }

    public Map<String, ExtendedAuthToken> getWebRequiredServiceTokens() {
        return getWebRequiredCachedServiceTokens();
    }

    private Account getSystemAccount() {
        Account[] accounts = AccountManager.get(ShopApp.getContext())
                .getAccountsByType(Constants.Account.ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public boolean hasSystemAccount() {
        return getSystemAccount() != null;
    }

    public String getSystemAccountId() {
        Account account = getSystemAccount();
        return account == null ? null : account.name;
    }

    /** The system account's token for a service; null when there is none or it is not at hand. */
    public String getSystemAccountAuthToken(String serviceId) {
        Account account = getSystemAccount();
        if (account == null) {
            return null;
        }
        try {
            return AccountManager.get(ShopApp.getContext()).peekAuthToken(account, serviceId);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Signs in with the system account's token for the shop's service. */
    public void loginSystem(String authToken) {
        ExtendedAuthToken token = ExtendedAuthToken.parse(authToken);
        String userId = getSystemAccountId();
        if (token == null || TextUtils.isEmpty(userId)) {
            return;
        }
        onAccountLoginSucceed(userId, token.authToken, token.security);
        setSystemLogin(true);
    }

    /** Signs in with the system account for a screen, which hears of the result. */
    public void loginSystem(Activity activity, LoginCallback callback) {
        mLoginCallback = callback;
        String authToken = getSystemAccountAuthToken(Constants.Account.DEFAULT_SERVICE_ID);
        if (TextUtils.isEmpty(authToken)) {
            if (mLoginCallback != null) {
                mLoginCallback.onLoginFailed(hasSystemAccount() ? 1 : 5);
            }
            return;
        }
        loginSystem(authToken);
    }

    public void setSystemLogin(boolean systemLogin) {
        prefs().edit().putBoolean(KEY_SYSTEM_LOGIN, systemLogin).apply();
    }

    public void onAccountLoginSucceed(String userId, String serviceToken, String security) {
        prefs().edit().putString(KEY_USER_ID, userId).putString(KEY_SERVICE_TOKEN, serviceToken)
                .putString(KEY_SECURITY, security).apply();
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSucceed(userId, serviceToken, security);
        }
    }

    public void removeLoginCallback() {
        mLoginCallback = null;
    }

    public void logout() {
        prefs().edit().clear().apply();
    }
}
