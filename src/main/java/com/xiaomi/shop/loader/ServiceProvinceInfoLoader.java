/*
 * Fetches the list of provinces that have service stations. The update task sends a parameterless
 * request to HostManager.getStationProvinceList(). parseResult stores the list built by
 * ServiceProvinceInfo.fromJSONObject in this loader's Result. The request takes no input, so one
 * fixed key names the cached copy. isUserRelated returns true.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ServiceProvinceInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceProvinceInfoLoader extends BaseLoader{
    
    private final String CACHE_KEY = "stationProvinceInfo";

    public ServiceProvinceInfoLoader(Context context) {
        super(context);
    }

    /**
     * 获得网络更新线程
     * 
     * @return
     */
    @Override
    protected UpdateTask getUpdateTask() {
        return new ServiceProvinceInfoUpdateTask();
    }

    /**
     * 从网络更新的返回数据中解析数据
     * 
     * @param json
     * @return
     * @throws Exception
     */
    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult baseResult)
            throws Exception {
        // The cast expects the result to be this class's own Result type.
        Result result = (Result)baseResult;
        result.mServiceStationProvinceInfos = ServiceProvinceInfo.fromJSONObject(json);
        return result;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    public static final class Result extends BaseResult {

        public ArrayList<ServiceProvinceInfo> mServiceStationProvinceInfos;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The clone shares the same list reference, so the original and the clone see the same
            // list.
            result.mServiceStationProvinceInfos = mServiceStationProvinceInfos;
            return result;
        }

        @Override
        protected int getCount() {
            // A null list counts as 0 items.
            return mServiceStationProvinceInfos == null ? 0 : mServiceStationProvinceInfos.size();
        }

    }

    private class ServiceProvinceInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            return new Request(HostManager.getStationProvinceList());
        }
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }
    
    /**
     * 获得网络缓冲key
     * 
     * @return
     */
    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }
}
