/*
 * Runs account setup after login by requesting account info (cookies) for each known service and
 * then signalling completion. start, given a live activity, shows a progress dialog and waits for
 * every service's result before it dismisses the dialog and calls back. asyncStart sends the
 * requests with no observer and calls back at once. The callback must be set before either start
 * method is called.
 */
package com.xiaomi.jr.accounts;

import android.app.Activity;

import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.utils.MiCloudSyncUtils;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.utils.Utils;

import java.util.HashSet;
import java.util.Set;

public class PostLoginTasks {
    private static final String TAG = "MifiPostLoginTasks";

    private PostTaskCallback mTaskCallback;

    /**
     * Schedule a post login task.
     */
    public PostLoginTasks setTaskCallback(PostTaskCallback callback) {
        mTaskCallback = callback;
        return this;
    }

    /**
     * Use the current activity of the application to set cookies.
     */
    public void start(Activity activity) {
        if (Utils.isActivityAvailable(activity)) {
            UIUtils.showProgressDialog(activity, activity.getString(R.string.mifi_web_login_description));
            for (XiaomiService service : XiaomiServices.getServices()) {
                setCookieOrWebLogin(activity, service, true);
            }
        } else {
            // Without a usable activity, this falls back to the path that does not wait.
            asyncStart();
        }
    }

    /**
     * Sets cookies without an activity and runs the callback without waiting for the results.
     */
    public void asyncStart() {
        // Here cloud sync status is reported before the requests. In start it is reported only
        // after every result has arrived.
        MiCloudSyncUtils.reportCloudSyncStatus(AppContextProvider.getContext());
        for (XiaomiService service : XiaomiServices.getServices()) {
            setCookieOrWebLogin(null, service, false);
        }
        if (mTaskCallback != null) {
            mTaskCallback.onTaskFinished();
        }
    }

    /**
     * Base URLs still awaiting a result. start adds one entry per service before that service's
     * request, and the observer removes it. Example: services A and B give {A, B}, then {B} after
     * A reports, and the set is empty after B, which fires the callback. Services that share a
     * base URL collapse into one entry, so the first of their results clears it and later ones are
     * ignored.
     */
    private Set<String> mCookieUrlSet = new HashSet<>();
    private XiaomiAccountManagerImpl.GetAccountInfoObserver mGetAccountInfoObserver = new XiaomiAccountManagerImpl.GetAccountInfoObserver() {
        @Override
        public void onGetAccountInfo(boolean result, XiaomiService service) {
            if (mCookieUrlSet.contains(service.baseUrl)) {
                mCookieUrlSet.remove(service.baseUrl);
                // A failed result is only logged, and it still counts toward completion.
                if (!result) {
                    MifiLog.e(TAG, "setCookie for " + service.baseUrl + " failed! Just ignore it.");
                }
                if (mCookieUrlSet.isEmpty()) {
                    MiCloudSyncUtils.reportCloudSyncStatus(AppContextProvider.getContext());
                    UIUtils.dismissProgressDialog();
                    if (mTaskCallback != null) {
                        mTaskCallback.onTaskFinished();
                    }
                }
            }
        }
    };

    private void setCookieOrWebLogin(Activity activity, XiaomiService service, boolean withCallback) {
        if (withCallback) {
            mCookieUrlSet.add(service.baseUrl);
            XiaomiAccountManager.get().asyncGetAccountInfo(activity, service, mGetAccountInfoObserver);
        } else {
            XiaomiAccountManager.get().asyncGetAccountInfo(activity, service, null);
        }
    }
}
