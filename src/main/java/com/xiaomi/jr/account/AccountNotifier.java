/*
 * Collects weakly held login and logout callbacks and passes account results on to them. A
 * successful login first runs PostLoginTasks, and every logout runs PostLogoutTasks, before the
 * matching callbacks fire. Each notification empties its list, so a callback is called at most
 * once and must be registered again before the next login or logout.
 */
package com.xiaomi.jr.account;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.common.utils.Algorithms;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountNotifier {
    /**
     * These callbacks will only called once, one should call {@link #addAccountLoginCallback(AccountLoginCallback)}
     * every time before he/she do something which will trigger login.
     */
    final private List<WeakReference<AccountLoginCallback>> mAccountLoginCallbacks = new ArrayList<>();

    final private List<WeakReference<AccountLogoutCallback>> mAccountLogoutCallbacks = new ArrayList<>();

    public void addAccountLoginCallback(AccountLoginCallback callback) {
        Algorithms.addWeakReference(mAccountLoginCallbacks, callback);
    }

    public void addAccountLogoutCallback(AccountLogoutCallback callback) {
        Algorithms.addWeakReference(mAccountLogoutCallbacks, callback);
    }

    public void notifyLoginResult(Context context, int result) {
        // Post-login work runs only on RESULT_OK, but callbacks hear every result, failures
        // included.
        if (result == Activity.RESULT_OK) {
            PostLoginTasks.start(context);
        }
        notifyLoginCallbacks(result);
    }

    public void notifyLogoutResult(Context context) {
        PostLogoutTasks.start(context);
        notifyLogoutCallbacks();
    }

    private void notifyLoginCallbacks(int result) {
        Iterator<WeakReference<AccountLoginCallback>> iter = mAccountLoginCallbacks.iterator();
        while (iter.hasNext()) {
            AccountLoginCallback callback = iter.next().get();
            // A callback that has already been garbage-collected gives null and is skipped, but
            // its reference is still removed below.
            if (callback != null) {
                callback.onLoginResult(result);
            }
            iter.remove(); // the callbacks will only be called once
        }
    }

    private void notifyLogoutCallbacks() {
        Iterator<WeakReference<AccountLogoutCallback>> iter = mAccountLogoutCallbacks.iterator();
        while (iter.hasNext()) {
            AccountLogoutCallback callback = iter.next().get();
            if (callback != null) {
                callback.onLogout();
            }
            // Logout callbacks are removed after one call, just like login callbacks.
            iter.remove();
        }
    }

    public interface AccountLoginCallback {
        void onLoginResult(int result);
    }

    public interface AccountLogoutCallback {
        void onLogout();
    }
}
