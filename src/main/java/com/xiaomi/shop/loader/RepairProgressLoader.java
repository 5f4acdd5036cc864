/*
 * Looks up repair progress by phone number and IMEI. The three-argument constructor stores both
 * values, and the update task sends them as tel and imei to HostManager.getRepairProgress().
 * parseResult keeps the list built by RepairProgressInfo.fromJSONObject. The cache key adds only
 * the IMEI to a fixed prefix, so the phone number has no effect on which cached entry is used.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.RepairProgressInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class RepairProgressLoader extends BaseLoader{
    
    private String mTel;

    private String mImei;

    private final String CACHE_KEY = "repairProgressInfo";

    /**
     * Leaves tel and IMEI null; the class has no setter, so loaders built this way keep them null.
     */
    public RepairProgressLoader(Context context) {
        super(context);
    }

    public RepairProgressLoader(Context context,String tel,String imei) {
        super(context);
        mTel = tel;
        mImei = imei;
    }

    /**
     * 获得网络更新线程
     * 
     * @return
     */
    @Override
    protected UpdateTask getUpdateTask() {
        return new RepairProgressInfoUpdateTask();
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
        // The cast expects this loader's own Result type.
        Result result = (Result)baseResult;
        result.mRepairProgressInfos = RepairProgressInfo.fromJSONObject(json);
        return result;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    public static final class Result extends BaseResult {

        public ArrayList<RepairProgressInfo> mRepairProgressInfos;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            result.mRepairProgressInfos = mRepairProgressInfos;
            return result;
        }

        @Override
        protected int getCount() {
            // A null list counts as 0 items.
            return mRepairProgressInfos == null ? 0 : mRepairProgressInfos
                    .size();
        }

    }

    private class RepairProgressInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getRepairProgress());
            // String.valueOf turns a null field into the text null, so the parameter is still
            // added with that value.
            request.addParam("tel", String.valueOf(mTel));
            request.addParam("imei", String.valueOf(mImei));
            return request;
        }
    }

    /**
     * 获得网络缓冲key
     * 
     * @return
     */
    @Override
    protected String getCacheKey() {
        // For example, IMEI 8612 gives the key repairProgressInfo8612, and a null IMEI gives
        // repairProgressInfonull.
        return CACHE_KEY + mImei;
    }
}
