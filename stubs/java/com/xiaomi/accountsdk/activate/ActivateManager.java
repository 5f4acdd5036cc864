/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the SIM activation
 * service of the OS. There is no such service here: every request fails. */
package com.xiaomi.accountsdk.activate;

import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ActivateManager {
    private static ActivateManager sInstance;

    public static synchronized ActivateManager get(Context context) {
        if (sInstance == null) {
            sInstance = new ActivateManager();
        }
        return sInstance;
    }

    public ActivateManagerFuture<Bundle> getActivateInfo(int simIndex) {
        return new ActivateManagerFuture<Bundle>();
    }

    public ActivateManagerFuture<Bundle> blockingActivateSim(int simIndex, int activateType, String phone,
            boolean withSms, String sender, int flags) {
        return new ActivateManagerFuture<Bundle>();
    }

    public ActivateManagerFuture<Bundle> getVKey2Nonce(int simIndex) {
        return new ActivateManagerFuture<Bundle>();
    }

    /** A request the OS's activation service would answer; with no such service it fails. */
    public static class ActivateManagerFuture<V> implements AccountManagerFuture<V> {
        private boolean mCancelled;

        @Override public boolean cancel(boolean mayInterruptIfRunning) { mCancelled = true; return true; }
        @Override public boolean isCancelled() { return mCancelled; }
        @Override public boolean isDone() { return true; }
        @Override public V getResult() throws CloudServiceFailureException, IOException { throw new CloudServiceFailureException("no activation service"); }
        @Override public V getResult(long timeout, TimeUnit unit) throws CloudServiceFailureException, OperationCancelledException, IOException { return getResult(); }
    }
}
