/*
 * Loads the detail of one reservation. setOrderId supplies the id that the update task sends as
 * reserve_id to HostManager.getReserveInfo(). getCacheKey appends the same id to ReserveDetail, so
 * each reservation is cached under its own key. parseResult stores the order from
 * ReserveOrder.valueOfOrderDetail, and getCount reports 1 when an order is present and 0
 * otherwise.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ReserveOrder;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class ReserveDetailLoader extends BaseLoader {
    
    private static final String CACHE_KEY = "ReserveDetail";
    
    private String mOrderId;
    
    public ReserveDetailLoader(Context context) {
        super(context);
    }
    
    /**
     * Set this before loading, because both the request and the cache key read the field at the
     * time they are built.
     */
    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReserveDetailUpdateTask();
    }
    
    @Override
    protected boolean isUserRelated() {
        return true;
    }

    /**
     * 从网络更新的返回数据中解析数据
     * 
     * @param json
     * @return
     * @throws Exception
     */
    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result)
            throws Exception {
        // The cast expects the result to be this loader's own Result type.
        Result res = (Result)result;
        ReserveOrder order = ReserveOrder.valueOfOrderDetail(json);
        res.mOrderInfo = order;
        return res;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        // For example, id 42 gives ReserveDetail42.
        return CACHE_KEY + mOrderId;
    }
    
    private class ReserveDetailUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getReserveInfo());
            request.addParam("reserve_id", mOrderId);
            return request;
        }
    }
    
public static final class Result extends BaseResult {
        
        public ReserveOrder mOrderInfo;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The clone shares the same order object rather than copying it.
            result.mOrderInfo = mOrderInfo;
            return result;
        }

        @Override
        protected int getCount() {
            return mOrderInfo == null ? 0 : 1;
        }
        
    }
}
