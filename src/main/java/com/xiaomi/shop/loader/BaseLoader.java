/*
 * Runs a queue of background tasks one at a time and hands each good result to the screen. load()
 * builds the queue through initTaskList, and runNextTask starts the task at its head on the thread
 * pool. Each task's onPostExecute calls onTaskFinished, which keeps an OK result in mResult,
 * delivers a copy and starts the next task. A failing server task empties the queue and gives the
 * notifiable a callback that calls load() again. mResult, mRunningTask and mIsLoading are read and
 * written by the Loader callbacks and by onPostExecute, all on the main thread.
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loader of the legacy screens: runs its task list in order (the cached copy first when the
 * loader uses the database, then the server request), hands each result to the screen and shows
 * progress and errors on the ProgressNotifiable it is given.
 */
public abstract class BaseLoader<T extends BaseResult> extends Loader<T> {
    private static final String TAG = "BaseLoader";
    /**
     * SharedPreferences file that holds each cached reply as raw JSON text, under the name
     * cacheName() builds.
     */
    private static final String CACHE_PREF = "legacy_loader_cache";

    /**
     * When true and no result is held yet, initTaskList puts the cache-reading task ahead of the
     * server task.
     */
    protected boolean mNeedDatabase = true;
    protected boolean mNeedSecurityKeyTask = true;
    /**
     * Consumed from the front by runNextTask and rebuilt from scratch by every load(), so tasks
     * left over from an earlier load never run.
     */
    protected List<AsyncTask<Void, Void, T>> mTaskList = new ArrayList<AsyncTask<Void, Void, T>>();
    /**
     * The last OK result. Whether it is null decides three things: if the cache is read, the
     * "first load" flags sent to the notifiable, and if onDataLoaded gets to merge.
     */
    protected T mResult;
    private ProgressNotifiable mProgressNotifiable;
    /**
     * The only task whose result onTaskFinished acts on; a result from any other task, such as one
     * replaced by reload(), is dropped.
     */
    private AsyncTask<Void, Void, T> mRunningTask;
    /**
     * Set by load() and cleared when the queue runs out, when a server task fails or on cancel();
     * while set, load() returns at once.
     */
    private boolean mIsLoading;

    public BaseLoader(Context context) {
        super(context);
    }

    public void setNeedDatabase(boolean needDatabase) {
        mNeedDatabase = needDatabase;
    }

    /** This loader stack fetches no security key before its requests; the flag is only kept. */
    public void setNeedSecurityKeyTask(boolean needSecurityKeyTask) {
        mNeedSecurityKeyTask = needSecurityKeyTask;
    }

    public void setProgressNotifiable(ProgressNotifiable notifiable) {
        mProgressNotifiable = notifiable;
        if (notifiable != null) {
            // A notifiable attached after a load is told at once whether a result is already held
            // (first argument) or not (second), so it can show the right state without waiting for
            // the next load.
            notifiable.init(mResult != null, mResult == null);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /** The server task of a loader that has one; loaders that list their own tasks have none. */
    protected UpdateTask getUpdateTask() {
        return null;
    }

    protected abstract T parseResult(JSONObject json, T result) throws Exception;

    protected abstract T getResultInstance();

    protected abstract String getCacheKey();

    /** A user's own data is cached under a key that names the user. */
    protected boolean isUserRelated() {
        return false;
    }

    protected DatabaseTask getDatabaseTask() {
        // A loader with a null or empty cache key reads no cache and, in UpdateTask, writes none.
        return TextUtils.isEmpty(getCacheKey()) ? null : new DatabaseTask();
    }

    protected void initTaskList(List<AsyncTask<Void, Void, T>> taskList) {
        // Example: on the first load with a cache key the queue is [DatabaseTask, UpdateTask];
        // once a result is held it is [UpdateTask] only, so the cache is not read over newer data.
        if (mNeedDatabase && mResult == null) {
            DatabaseTask dbTask = getDatabaseTask();
            if (dbTask != null) {
                taskList.add(dbTask);
            }
        }
        UpdateTask task = getUpdateTask();
        if (task != null) {
            taskList.add(task);
        }
    }

    @Override
    protected void onStartLoading() {
        // The held result is delivered again on every start; a new load begins only when nothing
        // is held or the content was marked changed.
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (mResult == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        load();
    }

    public void load() {
        // A forceLoad that arrives while the queue is still running does nothing; the running load
        // goes on.
        if (mIsLoading) {
            return;
        }
        mTaskList.clear();
        initTaskList(mTaskList);
        mIsLoading = true;
        if (mProgressNotifiable != null) {
            // true tells the notifiable that nothing is shown yet.
            mProgressNotifiable.startLoading(mResult == null);
        }
        runNextTask();
    }

    public void reload() {
        // cancel() clears mIsLoading, so the load() below is not skipped. Dropping mResult makes
        // the new load read the cache again and count as a first load.
        cancel();
        mResult = null;
        load();
    }

    private void cancel() {
        if (mRunningTask != null) {
            mRunningTask.cancel(true);
            mRunningTask = null;
        }
        mTaskList.clear();
        mIsLoading = false;
    }

    @Override
    protected void onReset() {
        cancel();
        mResult = null;
    }

    private void runNextTask() {
        if (mTaskList.isEmpty()) {
            mRunningTask = null;
            mIsLoading = false;
            if (mProgressNotifiable != null) {
                // The end of the queue reports content only when a result is held and its
                // getCount() is above zero.
                mProgressNotifiable.stopLoading(mResult != null && mResult.getCount() > 0);
            }
            return;
        }
        mRunningTask = mTaskList.remove(0);
        // Only this one task runs; the next one starts from onTaskFinished after this one's
        // onPostExecute.
        mRunningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onTaskFinished(AsyncTask<Void, Void, T> task, T result) {
        // A result from a task other than the current one is ignored, so a cancelled or replaced
        // task cannot deliver or advance the queue.
        if (task != mRunningTask) {
            return;
        }
        // A null result (cache miss, unreadable cache, no request) falls through to the next task.
        // So does a non-OK result from a task that is not an UpdateTask.
        if (result != null) {
            if (result.getResultStatus() == BaseResult.ResultStatus.OK) {
                mResult = result;
                // a result that makes no copy of itself (shallowClone null) is handed on as it is
                T copy = (T) result.shallowClone();
                // The screen gets its own object, so later changes to mResult, such as a merge,
                // are not made on what it holds.
                deliverResult(copy != null ? copy : result);
            } else if (task instanceof BaseLoader.UpdateTask) {
                final boolean firstLoad = mResult == null;
                // The remaining tasks are dropped, so a later task in the queue never runs after a
                // failed server task.
                mTaskList.clear();
                mRunningTask = null;
                mIsLoading = false;
                if (mProgressNotifiable != null) {
                    // The callback passed to the notifiable calls load() again, which rebuilds the
                    // whole queue.
                    mProgressNotifiable.onError(firstLoad, result.getResultStatus(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(android.os.Message msg) {
                            load();
                            return true;
                        }
                    });
                }
                // The error result is delivered only when nothing is held, so a screen that
                // already shows data keeps it after a failed refresh.
                if (firstLoad) {
                    deliverResult(result);
                }
                return;
            }
        }
        runNextTask();
    }

    private String cacheName() {
        String key = getCacheKey();
        if (isUserRelated()) {
            // Example: an isUserRelated loader with key "OrderInfo7" stores its cache under
            // "OrderInfo7_" followed by the user id, so one user's cache is never read for
            // another.
            key = key + "_" + LoginManager.getInstance().getUserId();
        }
        return key;
    }

    /** Reads the reply last stored under the cache key, off the main thread. */
    public class DatabaseTask extends AsyncTask<Void, Void, T> {
        @Override
        protected T doInBackground(Void... params) {
            String cached = getContext().getSharedPreferences(CACHE_PREF, Context.MODE_PRIVATE)
                    .getString(cacheName(), null);
            if (cached == null) {
                // Nothing stored under this name: the queue moves on to the server task.
                return null;
            }
            try {
                return parseResult(new JSONObject(cached), getResultInstance());
            } catch (Exception e) {
                // Cached text that does not parse counts as a cache miss rather than as an error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            onTaskFinished(this, result);
        }
    }

    /** Fetches the server's reply for getRequest() and parses it into a result. */
    public abstract class UpdateTask extends AsyncTask<Void, Void, T> {
        protected abstract Request getRequest();

        protected T parseTaskResult(JSONObject json) {
            T result = getResultInstance();
            try {
                return parseResult(json, result);
            } catch (Exception e) {
                LogUtil.d(TAG, "parse failed: " + e);
                // A fresh instance is used so that a partly filled result is never handed on;
                // DATA_ERROR makes onTaskFinished treat it as a failed load.
                result = getResultInstance();
                result.setResultStatus(BaseResult.ResultStatus.DATA_ERROR);
                return result;
            }
        }

        protected T onDataLoaded(T oldResult, T newResult) {
            // Called on the main thread only when a result is already held and the new one is OK;
            // subclasses override it to merge the two.
            return newResult;
        }

        @Override
        protected T doInBackground(Void... params) {
            Request request = getRequest();
            T result;
            // A null request yields a null result, which onTaskFinished skips.
            if (request == null) {
                return null;
            }
            int status = request.getStatus();
            // The status is checked before anything is sent: an unavailable network becomes
            // NETWROK_ERROR, and any other non-OK status becomes SERVICE_ERROR.
            if (status != Request.STATUS_OK) {
                result = getResultInstance();
                result.setResultStatus(status == Request.STATUS_NETWORK_UNAVAILABLE
                        ? BaseResult.ResultStatus.NETWROK_ERROR : BaseResult.ResultStatus.SERVICE_ERROR);
                return result;
            }
            JSONObject json = request.requestJSON();
            if (json == null) {
                result = getResultInstance();
                // If there is no JSON while the status is still OK, the reply came back but could
                // not be read, so it is DATA_ERROR; otherwise the request failed, so it is
                // SERVICE_ERROR.
                result.setResultStatus(request.getStatus() == Request.STATUS_OK
                        ? BaseResult.ResultStatus.DATA_ERROR : BaseResult.ResultStatus.SERVICE_ERROR);
                return result;
            }
            // A reply the server marks as failed fills the error fields through parseError and is
            // never parsed or cached.
            if (!Tags.isJSONResultOK(json)) {
                result = getResultInstance();
                result.parseError(json);
                result.setResultStatus(BaseResult.ResultStatus.SERVICE_ERROR);
                return result;
            }
            result = parseTaskResult(json);
            if (result != null && result.getResultStatus() == BaseResult.ResultStatus.OK
                    && !TextUtils.isEmpty(getCacheKey())) {
                // Only a reply that parsed to OK is cached, and only as the raw JSON, so the next
                // DatabaseTask reads it again through parseResult; apply() writes in the
                // background.
                getContext().getSharedPreferences(CACHE_PREF, Context.MODE_PRIVATE).edit()
                        .putString(cacheName(), json.toString()).apply();
            }
            return result;
        }

        @Override
        protected void onPostExecute(T result) {
            // The merge runs here, on the main thread, before onTaskFinished stores the merged
            // result.
            if (result != null && result.getResultStatus() == BaseResult.ResultStatus.OK && mResult != null) {
                result = onDataLoaded(mResult, result);
            }
            onTaskFinished(this, result);
        }
    }
}
