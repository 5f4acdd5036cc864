/*
 * Sends a single request that the caller builds, on the thread pool, and delivers its raw reply
 * with the caller's request code. Each load() replaces any request still running, and only the
 * latest task may clear mTask and deliver. Progress is shown only while the request runs; nothing
 * is kept after delivery, so a restart does not deliver again.
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.Loader;

import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

/**
 * Sends one request that the screen builds (an edit, a cancel, a shake ...) and hands back the
 * raw reply with the code the screen gave it: load(code, request).
 */
public class RequestLoader extends Loader<RequestLoader.Result> {

    private ProgressNotifiable mProgressNotifiable;
    private AsyncTask<Void, Void, Result> mTask;

    public RequestLoader(Context context) {
        super(context);
    }

    public void setProgressNotifiable(ProgressNotifiable notifiable) {
        mProgressNotifiable = notifiable;
    }

    public boolean isLoading() {
        // True from load() until the latest task's onPostExecute runs or the loader is reset.
        return mTask != null;
    }

    public void load(final int requestCode, final Request request) {
        if (mTask != null) {
            // A cancelled task's result never arrives, because the mTask check in onPostExecute
            // only lets the newest task through.
            mTask.cancel(true);
        }
        if (mProgressNotifiable != null) {
            // false in both progress calls: this loader never reports cached or shown content.
            mProgressNotifiable.startLoading(false);
        }
        mTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                result.mRequestCode = requestCode;
                result.mStatus = request.getStatus();
                // The request is sent only when its status allows it. The status is read again
                // afterwards, so it reflects how the send went.
                if (result.mStatus == Request.STATUS_OK) {
                    result.mData = request.requestJSON();
                    result.mStatus = request.getStatus();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (mTask != this) {
                    return;
                }
                mTask = null;
                if (mProgressNotifiable != null) {
                    // Loading stops whatever the outcome; the caller reads mStatus and mData to
                    // tell success from failure.
                    mProgressNotifiable.stopLoading(false);
                }
                deliverResult(result);
            }
        };
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onReset() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    public static final class Result {
        /**
         * The code the caller passed to load(), echoed back so one loader can serve several kinds
         * of request.
         */
        public int mRequestCode;
        /** The request's status: 0 when the reply came back. */
        public int mStatus;
        /**
         * null when the request was not sent or no JSON came back.
         */
        public JSONObject mData;
    }
}
