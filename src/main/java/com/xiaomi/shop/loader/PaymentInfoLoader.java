/*
 * Loads an order to pay together with its pay modes. It replaces the base queue with two server
 * tasks that run in order. The order task stores its result as mResult. The pay-mode task then
 * copies the order from mResult into its own result through onDataLoaded, so the final delivered
 * result holds both. A failed order task empties the queue, so the pay modes are never asked for.
 * There is no cache key, so nothing is read from or written to the cache.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.Order;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads an order to pay and the ways it can be paid: the order (HostManager.getOrderView(),
 * "data" the order), then the pay modes (HostManager.getPaymentMode(), "data" an array of
 * {"name" (the pay_alipay or pay_uppay text), "key"}).
 */
public class PaymentInfoLoader extends BaseLoader<PaymentInfoLoader.Result> {

    public static class PayMode {
        /** The mode's name as shown, e.g. the pay_alipay or pay_uppay text. */
        public String mModeValue;
        /**
         * The mode's "key" value from the reply.
         */
        public String mModeKey;
    }

    private final String mOrderId;

    public PaymentInfoLoader(Context context, String orderId) {
        super(context);
        mOrderId = orderId;
    }

    @Override
    protected void initTaskList(java.util.List<android.os.AsyncTask<Void, Void, Result>> taskList) {
        taskList.add(new OrderTask());
        taskList.add(new PayModeTask());
    }

    @Override
    protected Result parseResult(JSONObject json, Result result) throws Exception {
        result.mOrderInfo = Order.valueOf(json);
        return result;
    }

    @Override
    protected Result getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        // null makes UpdateTask skip writing the cache, since TextUtils.isEmpty(null) is true.
        return null;
    }

    private class OrderTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getOrderView());
            request.addParam("order_id", mOrderId);
            return request;
        }
    }

    private class PayModeTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getPaymentMode());
            request.addParam("order_id", mOrderId);
            return request;
        }

        @Override
        protected Result parseTaskResult(JSONObject json) {
            // Never fails: a missing "data" array gives an empty list, and any entry that is not
            // an object is skipped. optString turns a missing name or key into "".
            Result result = getResultInstance();
            result.mPayModeList = new ArrayList<PayMode>();
            JSONArray modes = json.optJSONArray("data");
            for (int i = 0; modes != null && i < modes.length(); i++) {
                JSONObject m = modes.optJSONObject(i);
                if (m != null) {
                    PayMode mode = new PayMode();
                    mode.mModeValue = m.optString("name");
                    mode.mModeKey = m.optString("key");
                    result.mPayModeList.add(mode);
                }
            }
            return result;
        }

        @Override
        protected Result onDataLoaded(Result oldResult, Result newResult) {
            // mResult is the order task's OK result by now, because a failed order task empties
            // the queue before this task runs.
            newResult.mOrderInfo = oldResult.mOrderInfo;
            return newResult;
        }
    }

    public static final class Result extends BaseResult {
        public Order mOrderInfo;
        public ArrayList<PayMode> mPayModeList;

        @Override
        public BaseResult shallowClone() {
            Result r = new Result();
            r.mOrderInfo = mOrderInfo;
            r.mPayModeList = mPayModeList;
            return r;
        }

        @Override
        protected int getCount() {
            // Counts only the order, so progress reports content even when the pay-mode list is
            // empty.
            return mOrderInfo == null ? 0 : 1;
        }
    }
}
