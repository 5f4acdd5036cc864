/*
 * Wraps a provider service-token future for one sid. In XAM mode it returns the inner result
 * unchanged. Otherwise it rewrites the AccountManager result into the sid/serviceToken/security
 * form, adding cUserId, ph and slh read from the current account's user data. cancel, isCancelled
 * and isDone delegate to the inner future and report false when there is none.
 */
package com.xiaomi.jr.account.adapter.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 用以转化各种服务调用AccountManager去获取AuthToken的返回结果Bundle兼容该PhoneAccountManager以及XAccountManager返回的Bundle.
 */
public class MifiAccountTokenFuture implements AccountManagerFuture<Bundle> {
    private AccountManagerFuture<Bundle> mFuture;
    private String mSid;

    public MifiAccountTokenFuture(AccountManagerFuture<Bundle> future, String sid) {
        this.mFuture = future;
        this.mSid = sid;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mFuture != null && mFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mFuture != null && mFuture.isDone();
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return getResultInternal();
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return getResultInternal(timeout, unit);
    }

    private Bundle getResultInternal() throws OperationCanceledException, IOException, AuthenticatorException {
        // A null unit selects the untimed getResult below, so the zero timeout is never used.
        return getResultInternal(0, null);
    }

    private Bundle getResultInternal(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        // A missing future or sid yields a null result instead of an exception.
        if (mFuture == null || mSid == null) {
            return null;
        }

        Bundle result = unit == null ? mFuture.getResult() : mFuture.getResult(timeout, unit);
        if (result == null) {
            return null;
        }

        if (AccountProviderProxy.isUseXAM()) {
            return result;
        } else {
            return authTokenToServiceToken(result);
        }
    }

    /**
     * Converts an AccountManager auth token result into a service token Bundle.
     */
    private Bundle authTokenToServiceToken(@NonNull Bundle result) {
        Bundle serviceTokenBundle = new Bundle();
        serviceTokenBundle.putString("sid", mSid);

        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        if (intent != null) {
            // A KEY_INTENT means the user must act. The method returns early with errorCode 10
            // (the ERROR_USER_INTERACTION_NEEDED ordinal) and the intent, but no token or user
            // data.
            serviceTokenBundle.putInt("errorCode",
                AccountSdkRefs.ErrorCode.ERROR_USER_INTERACTION_NEEDED.ordinal());
            serviceTokenBundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return serviceTokenBundle;
        }

        String authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
        if (!TextUtils.isEmpty(authToken)) {
            // For a sid starting with "weblogin:", the whole auth token becomes serviceToken and
            // no security is set.
            if (mSid.startsWith(AccountSdkRefs.WEB_LOGIN_PREFIX)) {
                serviceTokenBundle.putString("serviceToken", authToken);
            } else {
                // Otherwise "t,s" yields serviceToken "t" and security "s". A malformed token
                // leaves both keys absent, so the bundle still carries the sid and the extras.
                String[] tokenResult = AccountSdkRefs.parseAuthToken(authToken);
                if (tokenResult != null) {
                    String serviceToken = tokenResult[0];
                    String security = tokenResult[1];
                    if (!TextUtils.isEmpty(serviceToken) && !TextUtils.isEmpty(security)) {
                        serviceTokenBundle.putString("serviceToken", serviceToken);
                        serviceTokenBundle.putString("security", security);
                    }
                }
            }
        }

        Context context = AccountProviderProxy.getContext();
        if (context != null) {
            Account account = AccountProviderProxy.getAccount();
            AccountManager accountManager = AccountManager.get(context);

            /*
             * 读取AccountManager中保存的加密用户id
             */
            String encryptedUserId = accountManager.getUserData(account, AccountSdkRefs.KEY_ENCRYPTED_USER_ID);
            // This is stored as cUserId only when non-empty.
            if (!TextUtils.isEmpty(encryptedUserId)) {
                serviceTokenBundle.putString("cUserId", encryptedUserId);
            }

            /*
             * 按sid读取ph/slh，值以逗号分隔，取第二段
             */
            String ph = accountManager.getUserData(account, mSid + "_ph");
            // Keyed by sid plus "_ph". A value such as "x,abc" gives ph "abc"; values without
            // exactly two parts are dropped.
            if (!TextUtils.isEmpty(ph)) {
                String[] phResult = ph.split(",");
                if (phResult.length == 2 && !TextUtils.isEmpty(phResult[1])) {
                    serviceTokenBundle.putString("ph", phResult[1]);
                }
            }

            // Same rule as ph, using the sid plus "_slh" key.
            String slh = accountManager.getUserData(account, mSid + "_slh");
            if (!TextUtils.isEmpty(slh)) {
                String[] slhResult = slh.split(",");
                if (slhResult.length == 2 && !TextUtils.isEmpty(slhResult[1])) {
                    serviceTokenBundle.putString("slh", slhResult[1]);
                }
            }
        }

        return serviceTokenBundle;
    }
}
