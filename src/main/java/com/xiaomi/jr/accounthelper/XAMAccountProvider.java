/*
 * Implements IAccountProvider on top of the passport XiaomiAccountManager. The constructor keeps
 * the application context and, when a reflective check finds the manager's static mode flag unset,
 * runs setup in non-system mode. Whether the system account is in use is read by reflection from
 * the manager's adapter class, and getAccount, and through it getServiceToken, depend on that
 * answer. Results from the passport library are wrapped into platform AccountManagerFuture
 * objects.
 */
package com.xiaomi.jr.accounthelper;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.jr.account.adapter.IAccountProvider;
import com.xiaomi.jr.account.adapter.internal.AccountStateManager;
import com.xiaomi.jr.account.common.AccountConstant;
import com.xiaomi.jr.common.utils.ReflectUtil;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerCallback;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.utils.CUserIdUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class XAMAccountProvider implements IAccountProvider {
    private static final String TAG = XAMAccountProvider.class.getSimpleName();

    /**
     * This is passed as the useSystem flag to XiaomiAccountManager.setup both in the constructor
     * and in addAccount, so every setup made here requests non-system mode.
     */
    private static final boolean RESTRICT_MODE = false;

    private final Context mContext;

    public XAMAccountProvider(@NonNull Context context) {
        checkAccountSdkVersion();

        // The application context is kept rather than the one passed in, so the provider does not
        // hold an Activity past its lifetime.
        mContext = context.getApplicationContext();
        // Setup runs only when the manager's static flag has no value yet, so a mode chosen by an
        // earlier setup is left as it is.
        if (!isXAMInitialized()) {
            switchManager(RESTRICT_MODE);
        }
    }

    @Override
    public boolean isUseXAM() {
        return true;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean hasLogin() {
        return AccountStateManager.hasLogin();
    }

    @Override
    public boolean isUseSystem() {
        boolean result = false;

        try {
            // Asks ReflectUtil for the mXiaomiAccountAdapter field of the current manager
            // instance. Any exception is logged and leaves the result false.
            Object accountManagerAdapter = ReflectUtil.evaluateField(XiaomiAccountManager.class,
                    "mXiaomiAccountAdapter", XiaomiAccountManager.get(mContext));
            Log.d(TAG, "passport sdk XiaomiAccountManager.mXiaomiAccountAdapter="
                    + accountManagerAdapter);
            // The system account counts as in use when an adapter exists and its class is anything
            // other than OwnAppXiaomiAccountManager. A null adapter gives false.
            if (accountManagerAdapter != null) {
                result = !("com.xiaomi.passport.accountmanager.OwnAppXiaomiAccountManager"
                        .equals(accountManagerAdapter.getClass().getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "isUseSystem=" + result);
        return result;
    }

    @Override
    public Account getAccount() {
        Account account = null;
        // In system mode, the account is returned only while AccountStateManager reports a login.
        // In the other mode, the manager's account is returned directly and may be null.
        if (isUseSystem()) {
            if (hasLogin()) {
                account = XiaomiAccountManager.get(mContext).getXiaomiAccount();
            }
        } else {
            account = XiaomiAccountManager.get(mContext).getXiaomiAccount();
        }
        return account;
    }

    @Override
    public String getCUserId() {
        CUserIdUtil cUserIdUtil = new CUserIdUtil(mContext);
        return cUserIdUtil.getCUserId();
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(Activity activity,
            AccountManagerCallback<Bundle> callback) {
        Log.d(TAG, "addAccount()");
        // This calls setup with the same mode instead of get. The result reaches the caller only
        // through the callback, and the returned future is null.
        XiaomiAccountManager.setup(mContext, RESTRICT_MODE)
                .addXiaomiAccount(null, null, callback, null);
        return null;
    }

    @Override
    public void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {
        // With no caller callback, null is passed to removeXiaomiAccount and no result is
        // delivered.
        XiaomiAccountManagerCallback<Bundle> cb = null;
        if (callback != null) {
            cb = future -> {
                boolean gotResult = false;
                try {
                    Bundle result = future.getResult();
                    // Reads the Boolean under the "booleanResult" key. A null bundle yields a null
                    // result rather than false.
                    Boolean bResult = result == null ? null
                            : result.getBoolean("booleanResult");
                    // This is set before the caller runs. If the caller's own callback then
                    // throws, the exception is only logged and the callback is not run a second
                    // time with a failed future.
                    gotResult = true;
                    // Cancel and state queries go to the original future. Both getResult overloads
                    // return the value already read, without waiting and ignoring the timeout.
                    callback.run(new AccountManagerFuture<Boolean>() {
                        @Override
                        public boolean cancel(boolean mayInterruptIfRunning) {
                            return future.cancel(mayInterruptIfRunning);
                        }

                        @Override
                        public boolean isCancelled() {
                            return future.isCancelled();
                        }

                        @Override
                        public boolean isDone() {
                            return future.isDone();
                        }

                        @Override
                        public Boolean getResult() {
                            return bResult;
                        }

                        @Override
                        public Boolean getResult(long timeout, TimeUnit unit) {
                            return bResult;
                        }
                    });
                } catch (Exception e) {
                    // If future.getResult() throws, the caller's callback gets a future that
                    // rethrows the failure.
                    e.printStackTrace();
                    if (!gotResult) {
                        callback.run(failedFuture(e));
                    }
                }
            };
        }
        XiaomiAccountManager.get(mContext).removeXiaomiAccount(cb, null);
    }

    @Override
    public AccountManagerFuture<Bundle> getServiceToken(String sid) {
        Account account = getAccount();
        // With no account, no request is made and the caller gets null rather than a failed
        // future.
        if (account == null) {
            Log.d(TAG, "getServiceToken: account=null");
            return null;
        }

        ServiceTokenFuture future = XiaomiAccountManager.get(mContext)
                .getServiceToken(account, sid, null);
        // Wraps the ServiceTokenFuture so that callers see an AccountManagerFuture of Bundle.
        return new ServiceTokenAccountManagerFuture(future);
    }

    @Override
    public void invalidateServiceToken(Bundle serviceTokenBundle) {
        try {
            // Rebuilds a ServiceTokenResult from the bundle, then blocks the calling thread for up
            // to AccountConstant.REQUEST_SERVICE_TOKEN_TIMEOUT seconds while the invalidation
            // finishes. Any failure, including a timeout, is logged and swallowed.
            ServiceTokenResult serviceTokenResult = ServiceTokenConverter
                    .fromServiceTokenBundle(serviceTokenBundle);
            XiaomiAccountManager.get(mContext).invalidateServiceToken(serviceTokenResult)
                    .get(AccountConstant.REQUEST_SERVICE_TOKEN_TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void confirmCredentials(Account account, Bundle options, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // The activity argument is not used, and the handler is passed through to the manager.
        XiaomiAccountManager.get(mContext)
                .confirmCredentials(account, options, callback, handler);
    }

    /**
     * Returns null when setup throws. The constructor ignores the return value.
     */
    private XiaomiAccountManager switchManager(boolean useSystem) {
        Log.d(TAG, "switchManager: useSystem=" + useSystem);
        XiaomiAccountManager result = null;
        try {
            result = XiaomiAccountManager.setup(mContext, useSystem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断xiaomiAccountManager是否已经初始化.
     *
     * @return 是否已经初始化
     */
    private boolean isXAMInitialized() {
        boolean initialized = false;
        try {
            // The static field is read with a null instance. Any non-null value counts as already
            // initialized, and a reflection failure counts as not initialized.
            Object xamRestrictedMode = ReflectUtil
                    .evaluateField(XiaomiAccountManager.class, "sUseSystemXiaomiAccountFirst",
                            null);
            Log.d(TAG, "isXAMInitialized: sUseSystemXiaomiAccountFirst=" + xamRestrictedMode);
            initialized = xamRestrictedMode != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialized;
    }

    private void checkAccountSdkVersion() {
    }

    /**
     * Builds an already completed future whose getResult rethrows the captured failure.
     */
    private static AccountManagerFuture<Boolean> failedFuture(Exception error) {
        return new AccountManagerFuture<Boolean>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Always returns false, because the outcome is already fixed.
                return false;
            }

            @Override
            public boolean isCancelled() {
                // Reports cancelled only when the failure was an OperationCanceledException.
                return error instanceof OperationCanceledException;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public Boolean getResult()
                    throws OperationCanceledException, IOException, AuthenticatorException {
                // The three checked types the interface declares are rethrown unchanged, and
                // anything else is wrapped. For example, an IllegalStateException comes out as an
                // AuthenticatorException with it as the cause.
                if (error instanceof OperationCanceledException) {
                    throw (OperationCanceledException) error;
                }
                if (error instanceof IOException) {
                    throw (IOException) error;
                }
                if (error instanceof AuthenticatorException) {
                    throw (AuthenticatorException) error;
                }
                throw new AuthenticatorException(error);
            }

            @Override
            public Boolean getResult(long timeout, TimeUnit unit)
                    throws OperationCanceledException, IOException, AuthenticatorException {
                // The timeout is ignored because the result is already known.
                return getResult();
            }
        };
    }
}
