/*
 * Asks the account provider to re-check the current Xiaomi account's credentials and maps the
 * outcome to PASS, REJECT or CANCEL for the caller. The request options carry the same flag key
 * that isPasswordActivity reads from an activity's intent.
 */
package com.xiaomi.jr.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.xiaomi.jr.common.utils.Callback;

public class ConfirmCredentials {
    private static final String KEY_IS_PASSWORD_ACTIVITY = "is_password_activity";

    public enum ConfirmResult {
        PASS, REJECT, CANCEL
    }

    public static void confirmCredentials(Activity activity, @NonNull final Callback<ConfirmResult> callback) {
        Account account = XiaomiAccountManager.getXiaomiAccount();
        // With no account the callback is never called, so callers must not wait on it.
        if (account == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_PASSWORD_ACTIVITY, true);

        // The Handler built here binds to the calling thread's looper, so that thread must have
        // one, and the callback runs on it.
        XiaomiAccountManager.getAccountProvider().confirmCredentials(account, bundle, activity,
                (AccountManagerFuture<Bundle> future) -> {
                    try {
                        Bundle result = future.getResult();
                        // Starts as REJECT; only a true KEY_BOOLEAN_RESULT gives PASS, so a
                        // missing key also rejects.
                        ConfirmResult confirmResult = ConfirmResult.REJECT;
                        if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                            confirmResult = ConfirmResult.PASS;
                        }
                        callback.onResult(confirmResult);
                    } catch (OperationCanceledException e) {
                        // A user cancellation is reported apart from a rejection.
                        callback.onResult(ConfirmResult.CANCEL);
                    } catch (Exception e) {
                        // Any other failure from getResult, such as an I/O or authenticator error,
                        // counts as REJECT.
                        callback.onResult(ConfirmResult.REJECT);
                        e.printStackTrace();
                    }
                }, new Handler());
    }

    static public boolean isPasswordActivity(Activity activity) {
        return activity.getIntent().getBooleanExtra(KEY_IS_PASSWORD_ACTIVITY, false);
    }
}
