package com.xiaomi.jr.account.common;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Notifies registered callbacks about login and logout results. Callbacks are held by weak
 * reference and removed after each notification, so it's the client's responsibility to keep
 * the reference alive and to register again when needed.
 */
public class AccountNotifier {

    /**
     * The listener used to notify login result.
     */
    public interface AccountLoginCallback {
        /**
         * Called when login result is updated.
         *
         * @param errorCode the error code
         */
        void onLoginResult(int errorCode);
    }

    /**
     * The listener used to notify logout result.
     */
    public interface AccountLogoutCallback {
        /**
         * Called when an account logged out.
         */
        void onLogout();
    }

    /**
     * Both lists hold weak references, so registering a callback does not keep its owner alive.
     * Entries whose callback was collected are dropped at the next notification.
     */
    private final List<WeakReference<AccountLoginCallback>> mAccountLoginCallbacks = new ArrayList<>();
    private final List<WeakReference<AccountLogoutCallback>> mAccountLogoutCallbacks = new ArrayList<>();

    public void addAccountLoginCallback(AccountLoginCallback callback) {
        Utils.addWeakReference(mAccountLoginCallbacks, callback);
    }

    public void addAccountLogoutCallback(AccountLogoutCallback callback) {
        Utils.addWeakReference(mAccountLogoutCallbacks, callback);
    }

    /**
     * Notify login result to the callbacks.
     *
     * @param context   the context which try to notify result.
     * @param errorCode the error code
     */
    public void notifyLoginResult(Context context, int errorCode) {
        // The context parameter is not used; only the error code reaches the callbacks.
        notifyLoginCallbacks(errorCode);
    }

    /**
     * Notify logout result to the callbacks
     *
     * @param context the context which try to notify result
     */
    public void notifyLogoutResult(Context context) {
        notifyLogoutCallbacks();
    }

    private void notifyLoginCallbacks(int errorCode) {
        Iterator<WeakReference<AccountLoginCallback>> iterator = mAccountLoginCallbacks.iterator();
        while (iterator.hasNext()) {
            // get() returns null once the callback has been garbage-collected. Such entries are
            // skipped but still removed.
            AccountLoginCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onLoginResult(errorCode);
            }
            // Every entry is removed whether or not it fired, so each registration is notified at
            // most once.
            iterator.remove();
        }
    }

    private void notifyLogoutCallbacks() {
        Iterator<WeakReference<AccountLogoutCallback>> iterator = mAccountLogoutCallbacks.iterator();
        while (iterator.hasNext()) {
            AccountLogoutCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onLogout();
            }
            // As with login, each logout registration fires at most once.
            iterator.remove();
        }
    }
}
