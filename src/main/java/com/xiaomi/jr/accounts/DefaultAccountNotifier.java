/*
 * Passes account login and logout results to listeners that are held only through weak references.
 * After a successful login, the post-login tasks run first, with progress shown on the stored
 * activity if it is still alive and without UI otherwise, and listeners are notified once the
 * tasks finish. Failed login codes are passed on at once. A logout runs the cleanup tasks first
 * and then notifies each logout listener a single time.
 */
package com.xiaomi.jr.accounts;

import android.app.Activity;

import com.xiaomi.jr.common.utils.Algorithms;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultAccountNotifier implements IAccountNotifier {
    public interface AccountLoginCallback {
        boolean onLoginResult(int result);
    }

    public interface AccountLogoutCallback {
        void onLogout();
    }

    /**
     * Weak references stop the notifier from keeping listeners alive. Entries whose referent has
     * been collected are pruned during notification.
     */
    private final List<WeakReference<AccountLoginCallback>> mAccountLoginCallbacks = new ArrayList<>();
    private final List<WeakReference<AccountLogoutCallback>> mAccountLogoutCallbacks = new ArrayList<>();

    /**
     * Held weakly so the notifier never keeps an activity alive. It stays null until setActivity
     * is called.
     */
    private WeakReference<Activity> mActivityRef = null;

    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * WARNING: we use @see {@link java.lang.ref.WeakReference} to store the callback object,
     * make sure there is another strong reference somewhere (e.g. in
     * field of most outer class or in static field). Or the callback object will be gced shortly
     * after this statement.
     */
    public void addAccountLoginCallback(AccountLoginCallback callback) {
        Algorithms.addWeakReference(mAccountLoginCallbacks, callback);
    }

    /**
     * @see #addAccountLoginCallback
     */
    public void addAccountLogoutCallback(AccountLogoutCallback callback) {
        Algorithms.addWeakReference(mAccountLogoutCallbacks, callback);
    }

    @Override
    public void notifyLoginResult(final int code) {
        if (code == IAccountProvider.LOGIN_SUCCESS) {
            PostLoginTasks tasks = new PostLoginTasks().setTaskCallback(new PostTaskCallback() {
                @Override
                public void onTaskFinished() {
                    notifyLoginCallbacks(code);
                }
            });
            // If the stored activity has been collected, the tasks run without a progress dialog
            // and call back at once.
            Activity activity = mActivityRef != null ? mActivityRef.get() : null;
            if (activity != null) {
                tasks.start(activity);
            } else {
                tasks.asyncStart();
            }
        } else {
            notifyLoginCallbacks(code);
        }
    }

    @Override
    public void notifyLogoutResult() {
        PostLogoutTasks.start(new PostTaskCallback() {
            @Override
            public void onTaskFinished() {
                notifyLogoutCallbacks();
            }
        });
    }

    /**
     * A login callback that returns true is removed after this result. One that returns false
     * stays registered for later results. Cleared references are dropped either way.
     */
    private void notifyLoginCallbacks(int result) {
        Iterator<WeakReference<AccountLoginCallback>> it = mAccountLoginCallbacks.iterator();
        while (it.hasNext()) {
            AccountLoginCallback callback = it.next().get();
            if (callback != null) {
                boolean consume = callback.onLoginResult(result);
                if (consume) {
                    it.remove();
                }
            } else {
                it.remove();
            }
        }
    }

    /**
     * Every logout callback is removed after a single notification, so it must be added again to
     * hear about a later logout.
     */
    private void notifyLogoutCallbacks() {
        Iterator<WeakReference<AccountLogoutCallback>> it = mAccountLogoutCallbacks.iterator();
        while (it.hasNext()) {
            AccountLogoutCallback callback = it.next().get();
            if (callback != null) {
                callback.onLogout();
            }
            it.remove();
        }
    }
}
