/*
 * Tracks which Activity is showing each URL, in the order they were registered. add records an
 * activity under a url, first finishing and dropping an earlier, different activity held for that
 * url. remove drops an activity's entry. isAtTop checks whether the most recent entry matches a
 * url and its activity is still alive. mUrlSet mirrors the urls in the list so that add can skip
 * the scan.
 */
package com.xiaomi.youpin.app_sdk.url_dispatch;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class UrlActivityManager {

    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * creates the instance exactly once.
         */
        private static final UrlActivityManager instance = new UrlActivityManager();
    }

    public static UrlActivityManager getInstance() {

        return InstanceHolder.instance;
    }

    private static class ActivityData {
        ActivityData(String url, Activity activity) {
            this.url = url;
            // The weak reference lets a destroyed activity be collected, so get() may return null
            // later.
            this.activityRef = new WeakReference<>(activity);
        }

        String url;

        WeakReference<Activity> activityRef;
    }

    /**
     * The last element counts as the top for isAtTop.
     */
    List<ActivityData> mActivityDataList = new LinkedList<>();
    Set<String> mUrlSet = new HashSet<>();

    public void add(String url, Activity activity) {
        // Example: if url "a" is held by activity X and Y adds "a", X is finished, its entry
        // removed, then Y appended.
        if (mUrlSet.contains(url)) {
            for (ActivityData data : mActivityDataList) {
                if (TextUtils.equals(url, data.url)) {
                    if (activity != data.activityRef.get()) {
                        if (data.activityRef.get() != null && !data.activityRef.get().isFinishing()) {
                            data.activityRef.get().finish();
                        }
                        // Breaking straight after remove keeps the for-each iterator from being
                        // used after the list changed.
                        mActivityDataList.remove(data);
                        break;
                    }
                }
            }
            mUrlSet.remove(url);
        }
        mActivityDataList.add(new ActivityData(url, activity));
        mUrlSet.add(url);
    }

    public void remove(Activity activity) {
        String url = null;
        for (ActivityData data : mActivityDataList) {
            if (data.activityRef.get() == activity) {
                mActivityDataList.remove(data);
                url = data.url;
                break;
            }
        }
        // If the activity was never found, url stays null and nothing else changes.
        if (!TextUtils.isEmpty(url)) {
            mUrlSet.remove(url);
        }
    }

    public boolean isAtTop(String url) {
        if (mActivityDataList.size() > 0) {
            ActivityData data = mActivityDataList.get(mActivityDataList.size() - 1);
            if (TextUtils.equals(url, data.url)) {
                // A finishing or already collected activity does not count as on top.
                if (data.activityRef.get() != null && !data.activityRef.get().isFinishing()) {
                    return true;
                }
            }
            // Compare again without the "&spmref" tracking suffix
            if (!TextUtils.isEmpty(url) && url.contains("&spmref")) {
                // Example: "page?id=7&spmref=home" becomes "page?id=7", cut at the first
                // "&spmref".
                String substring = url.substring(0, url.indexOf("&spmref"));
                if (TextUtils.equals(substring, data.url)) {
                    if (data.activityRef.get() != null && !data.activityRef.get().isFinishing()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }
}
