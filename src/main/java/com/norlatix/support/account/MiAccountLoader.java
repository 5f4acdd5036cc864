/*
 * Fetches an auth token for the account resolved from the supplied provider and turns the
 * provider's result bundle into an AccountToken, or fails with an AccountException. load fetches
 * directly, while reload first asks the provider to invalidate the given ePToken and then fetches
 * again. Both go through the synchronized loadAccountInfo, so concurrent calls on one instance run
 * one at a time, and each blocks for up to GET_AUTHTOKEN_TIMEOUT while waiting on the provider's
 * future.
 */
package com.norlatix.support.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norlatix.exception.AccountException;
import com.norlatix.exception.ConnectionException;
import com.norlatix.exception.PaymentException;
import com.norlatix.exception.ResultException;
import com.norlatix.sdk.INorlatixAccountProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MiAccountLoader {
    /**
     * Wait limit for the provider's result in milliseconds: 30 * 1000 gives 30 seconds.
     */
    public static final int GET_AUTHTOKEN_TIMEOUT = 30 * 1000;
    public static final String TAG = "MiAccountLoader";
    /**
     * Account type passed to the provider when a token is invalidated.
     */
    public static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";

    public final INorlatixAccountProvider mAccountProvider;
    /**
     * Resolved once in the constructor and reused for every token request; it is not looked up
     * again later.
     */
    public final Account mAccount;

    public MiAccountLoader(INorlatixAccountProvider accountProvider) {
        // Fails at construction, since every later call dereferences the provider.
        if (accountProvider == null) {
            throw new IllegalArgumentException("accountProvider is null");
        }

        mAccountProvider = accountProvider;
        mAccount = AccountUtils.getMiAccount(mAccountProvider);
    }

    private void invalidAuthToken(String ePToken) {
        Log.d(TAG, "invalid authToken");
        // A null or empty token is skipped, so reload with no earlier token behaves like a plain
        // load.
        if (!TextUtils.isEmpty(ePToken)) {
            mAccountProvider.invalidateAuthToken(XIAOMI_ACCOUNT_TYPE, ePToken);
        }
    }

    private synchronized AccountToken loadAccountInfo(Context context, String callingPackage)
            throws PaymentException {
        AccountManagerFuture<Bundle> future = mAccountProvider.getAuthToken(mAccount,
                callingPackage, null, true, null, null);

        try {
            // Blocks the calling thread until the provider answers or the timeout runs out.
            Bundle bundle = future.getResult(GET_AUTHTOKEN_TIMEOUT, TimeUnit.MILLISECONDS);
            // A null bundle or an unfinished future falls through to the bare AccountException at
            // the end of the method.
            if (future.isDone() && bundle != null) {
                String uid = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                String ePToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

                // With no token, the bundle either carries an intent for the user to act on or,
                // without one, an error code and message.
                if (TextUtils.isEmpty(ePToken)) {
                    Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                    if (intent == null) {
                        int errorCode = bundle.getInt(AccountManager.KEY_ERROR_CODE);
                        String errorMessage = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
                        throw new AccountException(
                                new ResultException("authToken is empty due to error " + errorCode + ": " + errorMessage));
                    }

                    // The intent is only launched from an Activity context. The call still fails
                    // even after launching it, so a token can only come from a later load once the
                    // user has acted.
                    if (context instanceof Activity) {
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "loadAccountInfo error", e);
                            throw new AccountException("Your account is not safe.");
                        }
                        throw new AccountException("User action is required to get authToken.");
                    } else {
                        throw new AccountException("Your account is not safe.");
                    }
                }

                // Checked after the token, so a bundle missing both reports the token case rather
                // than this one.
                if (TextUtils.isEmpty(uid)) {
                    throw new AccountException(new ResultException("uid is empty"));
                }

                // The ePToken must parse into both a service token and a security value, otherwise
                // the load fails.
                ExtendedAuthToken extendedAuthToken = ExtendedAuthToken.parse(ePToken);
                if (extendedAuthToken == null) {
                    throw new AccountException(new ResultException("Cannot parse ext token"));
                }
                if (TextUtils.isEmpty(extendedAuthToken.authToken)
                        || TextUtils.isEmpty(extendedAuthToken.security)) {
                    throw new AccountException(new ResultException("serviceToken or security is empty"));
                }

                AccountToken.Builder builder = new AccountToken.Builder();
                builder.setAccountType("miAccount");
                builder.setUserId(uid);
                // The whole ePToken is kept so the caller can later hand it to reload for
                // invalidation.
                builder.setAuthToken(ePToken);
                builder.setServiceToken(extendedAuthToken.authToken);
                builder.setSecurity(extendedAuthToken.security);

                return builder.build();
            }
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new AccountException(e);
        } catch (IOException e) {
            throw new AccountException(new ConnectionException(e));
        }

        throw new AccountException();
    }

    public AccountToken load(Context context, String callingPackage) throws PaymentException {
        Log.d(TAG, "load authToken");
        return loadAccountInfo(context, callingPackage);
    }

    /**
     * reload account info
     * @param ePToken make sure that it is same as the one in the last load calling
     */
    public AccountToken reload(Context context, String callingPackage, String ePToken)
            throws PaymentException{
        Log.d(TAG, "reload authToken");
        // The old token is invalidated before the new fetch, matching the javadoc's requirement
        // that it be the token from the last load.
        invalidAuthToken(ePToken);
        return loadAccountInfo(context, callingPackage);
    }
}
