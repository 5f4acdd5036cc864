/*
 * Loads the checkout form on its own, outside the base loader's task queue. forceLoad builds a
 * request from the address id, form JSON and mihome id currently set, and fetches it on the thread
 * pool. The reply is kept in mResult and delivered. onStartLoading redelivers the kept reply, and
 * onReset cancels the task and forgets the reply. Subclasses change only getRequest().
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

/**
 * Loads the checkout form (HostManager.getCheckout(), "data" {address, paylist, shipmentlist,
 * delivertime, invoice, cartlist {items}, amounts, tip}) for the chosen address, the current
 * form JSON and the mihome id; hands back the raw reply, an error reply included.
 */
public class CheckoutLoader extends Loader<CheckoutLoader.Result> {
    /**
     * Sent with every request as client_mihome_id.
     */
    private final String mMihomeBuyId;
    private String mAddressId;
    private String mJsonData;
    private ProgressNotifiable mProgressNotifiable;
    private AsyncTask<Void, Void, Result> mTask;
    private Result mResult;

    public CheckoutLoader(Context context, String mihomeBuyId) {
        super(context);
        mMihomeBuyId = mihomeBuyId;
    }

    public void setAddressId(String addressId) {
        mAddressId = addressId;
    }

    public void setJsonData(String json) {
        mJsonData = json;
    }

    public void setProgressNotifiable(ProgressNotifiable notifiable) {
        mProgressNotifiable = notifiable;
    }

    protected Request getRequest() {
        // The address and form JSON are added only when they are set and not empty; the mihome id
        // is always added.
        Request request = new Request(HostManager.getCheckout());
        if (!TextUtils.isEmpty(mAddressId)) {
            request.addParam("address_id", mAddressId);
        }
        if (!TextUtils.isEmpty(mJsonData)) {
            request.addParam("data", mJsonData);
        }
        request.addParam("client_mihome_id", mMihomeBuyId);
        return request;
    }

    @Override
    protected void onStartLoading() {
        // A kept reply is delivered again, not refetched, so a changed address or form needs an
        // explicit forceLoad. No second load starts while one is running.
        if (mResult != null) {
            deliverResult(mResult);
        } else if (mTask == null) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // The request is built on the main thread when the load starts, so a setter called after
        // this point affects only the next load.
        final Request request = getRequest();
        if (mProgressNotifiable != null) {
            mProgressNotifiable.startLoading(true);
        }
        mTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                // A request whose status is not OK is never sent, and the result's json stays
                // null.
                if (request.getStatus() == Request.STATUS_OK) {
                    result.json = request.requestJSON();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                // A task that was replaced or reset does nothing, so only the latest reply is kept
                // and delivered.
                if (mTask != this) {
                    return;
                }
                mTask = null;
                mResult = result;
                if (mProgressNotifiable != null) {
                    // Progress reports content only when Tags judges the reply OK. Even so, the
                    // reply is delivered either way.
                    mProgressNotifiable.stopLoading(Tags.isJSONResultOK(result.json));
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
        mResult = null;
    }

    public static class Result {
        /** The server's reply; null when the request could not be sent. */
        public JSONObject json;
    }
}
