/*
 * Puts the Xiaomi account source behind one interface. It covers reading the account, its login
 * state and cUserId, and fetching and invalidating per-service tokens. It also covers adding,
 * removing and re-confirming the account.
 */
package com.xiaomi.jr.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public interface IAccountProvider {
    /**
     * Bundle keys for service token requests and results; XMPassportInfo passes sid, serviceToken
     * and security to invalidateServiceToken and reads security back from getServiceToken.
     */
    String SERVICETOKEN_BUNDLE_KEY_SID = "sid";
    String SERVICETOKEN_BUNDLE_KEY_SECURITY = "security";
    String SERVICETOKEN_BUNDLE_KEY_SLH = "slh";
    String SERVICETOKEN_BUNDLE_KEY_PH = "ph";

    String SERVICETOKEN_BUNDLE_KEY_INTENT = "intent";

    String SERVICETOKEN_BUNDLE_KEY_CUSERID = "cUserId";
    String SERVICETOKEN_BUNDLE_KEY_SERVICE_TOKEN = "serviceToken";
    String SERVICETOKEN_BUNDLE_KEY_ERROR_MESSAGE = "errorMessage";
    String SERVICETOKEN_BUNDLE_KEY_ERROR_CODE = "errorCode";

    Account getAccount();

    boolean hasLogin();

    String getCUserId();

    /**
     * Calling getResult on the returned future blocks until the token arrives or the request
     * fails.
     */
    AccountManagerFuture<Bundle> getServiceToken(String sid);

    void invalidateServiceToken(Bundle result);

    AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback);

    void removeAccount(Account account, AccountManagerCallback<Boolean> callback);

    void confirmCredentials(Account account, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    boolean isUseSystem();


    /**
     * A provider that cannot tell answers false.
     */
    default boolean isChildAccount(Context context) {
        return false;
    }
}
