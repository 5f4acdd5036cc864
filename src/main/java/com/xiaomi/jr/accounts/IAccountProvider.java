/*
 * Abstracts the account backend: service token requests and invalidation, the current account,
 * adding and removing accounts, and login state. The string constants are the keys for entries in
 * the service token result Bundle.
 */
package com.xiaomi.jr.accounts;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

public interface IAccountProvider {

    String SERVICETOKEN_BUNDLE_KEY_SID = "sid";
    String SERVICETOKEN_BUNDLE_KEY_ERROR_CODE = "errorCode";
    String SERVICETOKEN_BUNDLE_KEY_ERROR_MESSAGE = "errorMessage";
    String SERVICETOKEN_BUNDLE_KEY_SECURITY = "security";
    String SERVICETOKEN_BUNDLE_KEY_CUSERID = "cUserId";
    String SERVICETOKEN_BUNDLE_KEY_PH = "ph";
    String SERVICETOKEN_BUNDLE_KEY_SERVICE_TOKEN = "serviceToken";
    String SERVICETOKEN_BUNDLE_KEY_SLH = "slh";
    String SERVICETOKEN_BUNDLE_KEY_INTENT = "intent";

    /**
     * Equal to Activity.RESULT_OK, which is -1, so an activity result code can be passed on
     * directly as a login result. LOGIN_ALREADY is -2, which keeps it distinct from both.
     */
    int LOGIN_SUCCESS = Activity.RESULT_OK;
    int LOGIN_ALREADY = -2;

    boolean isUseSystem();
    AccountManagerFuture<Bundle> getServiceToken(String sid);
    void invalidateServiceToken(Bundle auth);
    Account getAccount();
    AccountManagerFuture<Bundle> addAccount(Activity activity,
                            AccountManagerCallback<Bundle> callback);
    void removeAccount(Account account, AccountManagerCallback<Boolean> callback);
    boolean hasLogin();
}
