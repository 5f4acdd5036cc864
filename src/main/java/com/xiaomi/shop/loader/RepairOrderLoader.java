/*
 * Loads the detail of one repair order. setOrderId stores the id that both the update task and
 * getCacheKey read when they are called, so it must be set before a load starts. The request sends
 * that id as server_id to HostManager.getRepairView(). parseResult stores the order built by
 * RepairOrder.fromRepairView, and getCount reports 0 or 1 depending on whether an order was
 * parsed.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.RepairOrder;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class RepairOrderLoader extends BaseLoader{

    public static final String TAG = "RepairOrderLoader";

    private static final String CACHE_KEY = "RepairOrderInfo";
    
    private String mOrderId;
    
    public RepairOrderLoader(Context context) {
        super(context);
    }
    
    /**
     * set Order Id
     * @param orderId
     */
    public void setOrderId(String orderId) {
        // Nothing reads the id here; getCacheKey and the update task read it later, so a later
        // call changes the key and request built after it.
        this.mOrderId = orderId;        
    }

    /**
     * 从网络更新的返回数据中解析数据
     * 
     * @param json
     * @return
     * @throws Exception
     */
    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult baseResult) throws Exception {
        // The cast expects this loader's Result, as created by getResultInstance; another
        // BaseResult subtype throws ClassCastException.
        Result result = (Result)baseResult;
        result.mOrderInfo = RepairOrder.fromRepairView(json);
        return result;
    }
    
    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    public static final class Result extends BaseResult {
        
        public RepairOrder mOrderInfo;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            result.mOrderInfo = mOrderInfo;
            return result;
        }

        @Override
        protected int getCount() {
            // The result holds a single object, so the count is 1 when an order is present and 0
            // otherwise.
            return mOrderInfo == null ? 0 : 1;
        }
        
    }

    /**
     * 获得网络更新线程
     * 
     * @return
     */
    @Override
    protected UpdateTask getUpdateTask() {
        return new RepairOrderInfoUpdateTask();
    }

    /**
     * 获得网络缓冲key
     * 
     * @return
     */
    @Override
    protected String getCacheKey() {
        // Each order gets its own key: id 1001 gives RepairOrderInfo1001, and an unset id gives
        // RepairOrderInfonull, because string concatenation writes null as that text.
        return CACHE_KEY + mOrderId;
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    private class RepairOrderInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getRepairView());
            request.addParam("server_id", mOrderId);
            return request;
        }
    }
}
