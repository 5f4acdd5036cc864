/*
 * Implements the shell's IAccountProvider by forwarding each call to the provider currently
 * registered with account.XiaomiAccountManager. When none is registered, queries answer false or
 * null and actions do nothing.
 */
package com.xiaomi.jr.accounts;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

/**
 * The stand-alone shell's accounts, read from the module's provider (account.XiaomiAccountManager,
 * which the host hands its accounts): one signed-in user for both. Nobody is signed in while the
 * module has no provider.
 */
public class ModuleAccountProvider implements IAccountProvider {
    /**
     * Read again on every call, so a provider registered later takes effect at once without
     * rebuilding this object.
     */
    private static com.xiaomi.jr.account.IAccountProvider module() {
        return com.xiaomi.jr.account.XiaomiAccountManager.getAccountProvider();
    }

    @Override
    public boolean isUseSystem() {
        return module() != null && module().isUseSystem();
    }

    @Override
    public AccountManagerFuture<Bundle> getServiceToken(String sid) {
        // With no provider the future is null, so callers must check it before calling getResult.
        return module() != null ? module().getServiceToken(sid) : null;
    }

    @Override
    public void invalidateServiceToken(Bundle auth) {
        if (module() != null) {
            module().invalidateServiceToken(auth);
        }
    }

    @Override
    public Account getAccount() {
        return module() != null ? module().getAccount() : null;
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback) {
        // With no provider this returns null and the callback is never invoked.
        return module() != null ? module().addAccount(activity, callback) : null;
    }

    @Override
    public void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {
        if (module() != null) {
            module().removeAccount(account, callback);
        }
    }

    @Override
    public boolean hasLogin() {
        return module() != null && module().hasLogin();
    }
}
