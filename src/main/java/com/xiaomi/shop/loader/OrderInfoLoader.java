/*
 * Loads one order for the user. It uses the base loader's default queue: the cached copy first,
 * then the order-view request for mOrderId. The cache name is built from the order id and, since
 * the order belongs to the user, the user id. The Result keeps the order or the server's error
 * description, and a shallow copy of it is what the screen receives.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.Order;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

/**
 * Loads one order of the user for the order screen (HostManager.getOrderView(), "order_id"); a
 * reply that is no order leaves mOrderInfo null and its description in mOrderError.
 */
public class OrderInfoLoader extends BaseLoader<OrderInfoLoader.Result> {

    private static final String CACHE_KEY = "OrderInfo";

    private String mOrderId;

    public OrderInfoLoader(Context context) {
        super(context);
    }

    public void setOrderId(String orderId) {
        // The cache key and the request both read the id when a load starts, so it must be set
        // before load().
        mOrderId = orderId;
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
        // Example: order "123" is cached under "OrderInfo123", which cacheName turns into
        // "OrderInfo123_" followed by the user id.
        return CACHE_KEY + mOrderId;
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new UpdateTask() {
            @Override
            protected Request getRequest() {
                Request request = new Request(HostManager.getOrderView());
                request.addParam("order_id", mOrderId);
                return request;
            }
        };
    }

    public static final class Result extends BaseResult {
        public Order mOrderInfo;
        public String mOrderError;

        @Override
        public void parseError(JSONObject json) {
            super.parseError(json);
            // Runs after the base class has read the error fields, so getErrorDesc() already holds
            // the server's text.
            mOrderError = getErrorDesc();
        }

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            result.mOrderInfo = mOrderInfo;
            result.mOrderError = mOrderError;
            return result;
        }

        @Override
        protected int getCount() {
            // 1 when an order was parsed and 0 otherwise; this count decides whether progress
            // reports content.
            return mOrderInfo == null ? 0 : 1;
        }
    }
}
