// Stand-in for the account SDK's SIM activation service (com.xiaomi.accountsdk, not served): no
// SIM is activated here, so the activation info answers an empty bundle (no "activate_phone").
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

public class ActivateManager {
    private static final ActivateManager sInstance = new ActivateManager();

    public static ActivateManager get(Context context) {
        return sInstance;
    }

    public ActivateManagerFuture<Bundle> getActivateInfo(int simIndex) {
        return new ActivateManagerFuture<>(new Bundle());
    }

    public static class ActivateManagerFuture<T> {
        private final T result;
        private boolean cancelled;

        ActivateManagerFuture(T result) {
            this.result = result;
        }

        public T getResult(long timeout, TimeUnit unit) {
            return result;
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            return true;
        }
    }
}
