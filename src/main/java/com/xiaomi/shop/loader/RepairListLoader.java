/*
 * Loads the repair-order list through the paged base loader. The update task builds a
 * parameterless request from HostManager.getRepairList(). parseResult fills this loader's Result
 * with the orders returned by RepairOrder.fromRepairList. The fixed key RepairList names the
 * cached copy, and isUserRelated returns true.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.RepairOrder;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class RepairListLoader extends BasePageLoader{

    private static final String TAG = "RepairListLoader";

    private final String CACHE_KEY = "RepairList";

    public RepairListLoader(Context context) {
        super(context);
    }
    
    /**
     * 获得网络更新线程
     * 
     * @return
     */
    @Override
    protected UpdateTask getUpdateTask() {
        return new OrderListUpdateTask();
    }
    
    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    /**
     * 从网络更新的返回数据中解析数据
     * 
     * @param json
     * @return
     * @throws Exception
     */
    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        // The cast expects the result passed in to be this loader's own Result type; any other
        // BaseResult subtype throws ClassCastException.
        Result r = (Result)result;
        r.mOrderList = RepairOrder.fromRepairList(json);
        return r;
    }

    private class OrderListUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            return new Request(HostManager.getRepairList());
        }
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    public static final class Result extends BaseResult {

        public ArrayList<RepairOrder> mOrderList;

        @Override
        public BaseResult shallowClone() {
            // The copy holds the same list object, not a new list, so a change made to the list
            // through either Result shows in both.
            Result r = new Result();
            r.mOrderList = mOrderList;
            return r;
        }

        @Override
        protected int getCount() {
            // A null list counts as 0 items, so an unparsed result reports empty.
            return mOrderList == null ? 0 :mOrderList.size();
        }

    }
}
