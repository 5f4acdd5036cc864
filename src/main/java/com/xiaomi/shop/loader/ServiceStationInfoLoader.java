/*
 * Fetches the service stations in one province. The province name can only be set through the
 * two-argument constructor. It is sent as the province parameter to
 * HostManager.getStationDetailInProvince() and appended to the cache key, so each province has its
 * own cached list. parseResult stores the list from ServiceStationInfo.fromJSONObject, and
 * getCount reports its size, or 0 when it is null.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ServiceStationInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceStationInfoLoader extends BaseLoader{
    
    private final String CACHE_KEY = "serviceStationInfo";
    
    private String mProvinceName;

    /**
     * Leaves the province name null; the class has no setter, so such a loader requests with a
     * null province and caches under serviceStationInfonull.
     */
    public ServiceStationInfoLoader(Context context) {
        super(context);
    }

    public ServiceStationInfoLoader(Context context,String provinceName) {
        super(context);
        mProvinceName = provinceName;
    }

    /**
     * 获得网络更新线程
     * 
     * @return
     */
    @Override
    protected UpdateTask getUpdateTask() {
        return new ServiceStationInfoUpdateTask();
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
        // The cast expects this loader's own Result type.
        Result result = (Result)baseResult;
        result.mServiceStationInfos = ServiceStationInfo.fromJSONObject(json);
        return result;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    public static final class Result extends BaseResult {

        public ArrayList<ServiceStationInfo> mServiceStationInfos;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The clone shares the same list reference.
            result.mServiceStationInfos = mServiceStationInfos;
            return result;
        }

        @Override
        protected int getCount() {
            return mServiceStationInfos == null ? 0 : mServiceStationInfos.size();
        }

    }

    private class ServiceStationInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getStationDetailInProvince());
            request.addParam("province", mProvinceName);
            return request;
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
        // For example, the province Sichuan gives serviceStationInfoSichuan.
        return CACHE_KEY + mProvinceName;
    }
}
