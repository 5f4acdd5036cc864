/*
 * Fetches region information from a single endpoint and keeps it under one constant cache key, so
 * every instance reads and writes the same cached entry. The request has no parameters.
 * parseResult passes the whole response to RegionInfo.fromJSONObject without checking a status
 * first, and the Result counts as one item once region info is set.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.RegionInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

/**
 * 获取地区信息的loader
 */
public class RegionLoader extends BaseLoader<RegionLoader.Result> {

    private class RegionUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            return new Request(HostManager.getRegion());
        }
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new RegionUpdateTask();
    }

    public RegionLoader(Context context) {
        super(context);
    }

    @Override
    protected Result parseResult(JSONObject json, Result baseResult) throws Exception {
        // Any exception thrown while parsing propagates out, because this method declares throws
        // Exception.
        RegionInfo regionInfo = RegionInfo.fromJSONObject(json);
        baseResult.mRegionInfo = regionInfo;
        return baseResult;
    }

    public static final class Result extends BaseResult {
        public RegionInfo mRegionInfo;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mRegionInfo = mRegionInfo;
            return newResult;
        }

        @Override
        protected int getCount() {
            // Counts as zero while the region info is null, and as one when it is set.
            return (mRegionInfo == null) ? 0 : 1;
        }

    }

    @Override
    protected Result getResultInstance() {
        return new Result();
    }

    private static final String KEY = "NormalRegionInfo";

    @Override
    protected String getCacheKey() {
        return KEY;
    }
}
