/*
 * Forwards user, token and sign-in state calls to the shop2 LoginManager singleton and adds
 * sign-in with the system account. loginSystem with a callback stores it, reads the system
 * account's token for the default service, and passes it to loginSystem with a token, which parses
 * it, records the sign-in through onAccountLoginSucceed and then marks it as a system sign-in. The
 * callback is one field on the singleton: each new sign-in replaces it, and removeLoginCallback
 * clears it.
 */
package com.xiaomi.shop.xmsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.request.ExtendedAuthToken;
import com.xiaomi.shop.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The legacy screens' name for the app's one sign-in state, shop2's
 * {@link com.xiaomi.shop2.account.lib.LoginManager}: the user, tokens and sign-in/out go there;
 * the system account (type "com.xiaomi") is read through AccountManager.
 */
public class LoginManager {

    /** Told of the result of a sign-in that a screen started. */
    public interface LoginCallback {
        void onLoginSucceed(String userId, String serviceToken, String security);

        /**
         * Failures here report 1 when a system account exists but gives no usable token or user
         * id, and 5 when there is no such account.
         */
        void onLoginFailed(int result);
    }

    private static LoginManager sInstance;
    /**
     * Every onAccountLoginSucceed call reports to this callback, including ones not started by
     * loginSystem, until it is removed or replaced.
     */
    private LoginCallback mLoginCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private static com.xiaomi.shop2.account.lib.LoginManager shop() {
        return com.xiaomi.shop2.account.lib.LoginManager.getInstance();
    }

    public boolean hasLogin() {
        return shop().hasLogin();
    }

    public String getUserId() {
        return shop().getUserId();
    }

    public String getPassToken() {
        return shop().getPassToken();
    }

    public ExtendedAuthToken getExtendedAuthToken(String serviceId) {
        com.xiaomi.shop2.account.lib.ExtendedAuthToken token = shop().getExtendedAuthToken(serviceId);
        // Copies authToken and security into the legacy token type; null when shop2 holds none for
        // that service.
        return token == null ? null : ExtendedAuthToken.build(token.authToken, token.security);
    }

    public Map<String, ExtendedAuthToken> getWebRequiredCachedServiceTokens() {
        // Holds at most the default service's token and is empty when that token is missing.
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
        // With several accounts of this type, only the first one returned is used.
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
            // peekAuthToken reads only a cached token and does not prompt, so null means none is
            // cached; a SecurityException means the app may not read that account.
            return AccountManager.get(ShopApp.getContext()).peekAuthToken(account, serviceId);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Signs in with the system account's token for the shop's service. */
    public void loginSystem(String authToken) {
        ExtendedAuthToken token = ExtendedAuthToken.parse(authToken);
        String userId = getSystemAccountId();
        // An unparsable token and a missing account id both end here, with the failure code chosen
        // by hasSystemAccount.
        if (token == null || TextUtils.isEmpty(userId)) {
            if (mLoginCallback != null) {
                mLoginCallback.onLoginFailed(hasSystemAccount() ? 1 : 5);
            }
            return;
        }
        onAccountLoginSucceed(userId, token.authToken, token.security);
        // The system flag is set only after shop2 has recorded the sign-in and the callback has
        // been told.
        setSystemLogin(true);
    }

    /** Signs in with the system account for a screen, which hears of the result. */
    public void loginSystem(Activity activity, LoginCallback callback) {
        mLoginCallback = callback;
        String authToken = getSystemAccountAuthToken(Constants.Account.DEFAULT_SERVICE_ID);
        // An empty token fails before any parsing is tried.
        if (TextUtils.isEmpty(authToken)) {
            if (mLoginCallback != null) {
                mLoginCallback.onLoginFailed(hasSystemAccount() ? 1 : 5);
            }
            return;
        }
        loginSystem(authToken);
    }

    public void setSystemLogin(boolean systemLogin) {
        shop().setSystemLogin(systemLogin);
    }

    public void onAccountLoginSucceed(String userId, String serviceToken, String security) {
        shop().onAccountLoginSucceed(userId, serviceToken, security);
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSucceed(userId, serviceToken, security);
        }
    }

    public void removeLoginCallback() {
        mLoginCallback = null;
    }

    public void logout() {
        shop().logout();
    }
}
