/*
 * Serves a stored app white list and refreshes it from the network at most once per day.
 * fetchLocal reads the list kept by SPUtil. fetchOnline first checks, under the shared lock,
 * whether another refresh is running or the last one was less than a day ago. If neither holds, it
 * fetches outside the lock, stores the list and update time on success, and reports the outcome.
 * Runnables passed by callers are queued in callbacks and all run when a refresh finishes or is
 * skipped, so callers arriving during a running refresh are notified by that refresh.
 */
package com.xiaomi.passport.appwhitelist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteList;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 应用软件类似白名单数据获取管理器
 *
 */
class AppWhiteListFetcherManager {
    private static final String TAG = "AppWhiteListFetcherMana";

    /**
     * Runnables waiting for the end of the current refresh; guarded by lock and emptied each time
     * they are run.
     */
    private final List<Runnable> callbacks = new ArrayList<>();

    private final Object lock = new Object();

    /**
     * True while a network fetch runs; it is set and cleared only under lock, so at most one
     * fetchOnline call goes on to the network at a time.
     */
    private boolean onlineFlag = false;

    AppWhiteListFetcherManager() {
        onlineFetcher = new AppWhiteListOnlineFetcher();
    }

    private AppWhiteListOnlineFetcher onlineFetcher;

    /**
     * 获取在线数据获取器
     * @return onlineFetcher
     */
    AppWhiteListOnlineFetcher getOnlineFetcher() {
        return onlineFetcher;
    }

    /**
     * 设置在线获取器
     * @param onlineFetcher 在线获取器
     */
    void setOnlineFetcher(AppWhiteListOnlineFetcher onlineFetcher) {
        // Null is rejected before locking; the constructor also assigns a non-null fetcher, so
        // getOnlineFetcher never returns null.
        if (onlineFetcher == null) {
            throw new IllegalArgumentException("onlineFetcher == null");
        }
        synchronized (lock) {
            this.onlineFetcher = onlineFetcher;
        }
    }

    boolean couldFetchOnlineNow() {
        final long updateTime = SPUtil.instance.loadUpdateTime();
        final long now = System.currentTimeMillis();
        // abs makes a clock moved backwards count too: a stored 0 (never refreshed) gives a diff
        // far above one day, and an update time two days in the future also yields true.
        final long diff = Math.abs(updateTime - now);
        final long oneDay = TimeUnit.DAYS.toMillis(1);
        return diff > oneDay;
    }

    void fetchLocal(OnFetchedCallback callback) {
        final AppWhiteList list = SPUtil.instance.loadList();
        if (callback != null) {
            callback.onFetched(list);
        }
    }

    void fetchOnline(OnFetchedCallback callback, Runnable... onGetCallbacks) throws
            AppWhiteListOnlineFetcher.FetchException {
        AppWhiteList appWhiteList = null;
        synchronized (lock) {
            // Runnables are queued before the checks so they run in every branch: by the running
            // refresh, at once when skipped, or in the finally below.
            addCallbacksNoLock(onGetCallbacks);
            //已有在线拉取在执行
            if (onlineFlag) {
                // The refresh already running will run the queued runnables; this call's
                // OnFetchedCallback is not invoked.
                return;
            }
            //时间间隔检查,每隔24小时才会回调网络
            if (!couldFetchOnlineNow()) {
                notifyAndClearCallbacksNoLock();
                return;
            }
            //标记当前正在拉取中
            onlineFlag = true;
        }
        // Starts as failure so that an exception from fetch() still reports null to the callback
        // in finally before it propagates.
        boolean fail = true;
        try {
            final AppWhiteListResponse response = getOnlineFetcher().fetch();
            fail = badResponse(response);
            if (fail) {
                return;
            }
            // The time and the list are saved only after badResponse passes, the time first.
            SPUtil.instance.saveUpdateTime(System.currentTimeMillis());
            SPUtil.instance.saveList(response.appWhiteList);
            appWhiteList = response.appWhiteList;
            fail = false;
        } finally {
            // Runs on success, bad response and exception alike; runnables run while lock is held,
            // and onlineFlag is cleared last so a new refresh can start.
            synchronized (lock) {
                if (callback != null) {
                    if (fail) {
                        callback.onFetched(null);
                    } else {
                        callback.onFetched(appWhiteList);
                    }
                }
                notifyAndClearCallbacksNoLock();
                onlineFlag = false;
            }
        }
    }

    /**
     * A response is usable only when it is non-null, code is 0, result equals "ok" and data is
     * present; code 0 with result "OK" still counts as bad because TextUtils.equals is
     * case-sensitive.
     */
    boolean badResponse(AppWhiteListResponse response) {
        if (response == null
                || response.code != 0
                || !TextUtils.equals("ok", response.result)
                || response.appWhiteList == null) {
            return true;
        }
        return false;
    }

    private void addCallbacksNoLock(Runnable... onGetCallbacks) {
        if (onGetCallbacks == null) {
            return;
        }
        for (Runnable item : onGetCallbacks) {
            if (item != null) {
                this.callbacks.add(item);
            }
        }
    }

    /**
     * Must be called with lock held; runnables run in the order they were added.
     */
    private void notifyAndClearCallbacksNoLock() {
        for (Runnable callback : callbacks) {
            callback.run();
        }
        callbacks.clear();
    }

    interface OnFetchedCallback {
        void onFetched(AppWhiteList appWhiteList);
    }

    static class SPUtil extends SPUtilBase {
        private static final String SP_KEY_UPDATE_TIME = "updateTime";
        private static final String SP_KEY_APP_WHITE_LIST = "appWhiteList";

        /**
         * Single shared instance that the manager uses for every load and save under the two keys
         * above.
         */
        static final SPUtil instance = new SPUtil();

        private final Gson gson;

        SPUtil() {
            gson = new Gson();
        }

        void saveUpdateTime(long time) {
            saveLong(SP_KEY_UPDATE_TIME, time);
        }

        long loadUpdateTime() {
            // 0 is passed as the default, which makes couldFetchOnlineNow return true when no time
            // was stored.
            return getLong(SP_KEY_UPDATE_TIME, 0);
        }

        AppWhiteList loadList() {
            final String json = getString(SP_KEY_APP_WHITE_LIST);
            // Gson returns null for a null json string, so fetchLocal can hand null to its
            // callback.
            return gson.fromJson(json, AppWhiteList.class);
        }

        void saveList(AppWhiteList list) {
            final String json = gson.toJson(list);
            saveString(SP_KEY_APP_WHITE_LIST, json);
        }

    }

}
