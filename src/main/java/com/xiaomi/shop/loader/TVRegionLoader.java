/*
 * Fetches TV region data with a request that has no parameters and stores the parsed TVRegionInfo
 * in a Result. Typing the base loader with Result lets parseResult and getResultInstance work with
 * Result directly, with no cast. The loader does not override isUserRelated, and its cache key is
 * the fixed string KEY.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.TVRegionInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class TVRegionLoader extends BaseLoader<TVRegionLoader.Result> {
    private static final String KEY = "TVProvinceInfo";

    public TVRegionLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new TVRegionUpdateTask();
    }

    @Override
    protected Result parseResult(JSONObject json, Result result) throws Exception {
        result.mTVRegionInfo = TVRegionInfo.fromJSONObject(json);
        return result;
    }

    public static final class Result extends BaseResult {
        public TVRegionInfo mTVRegionInfo;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            result.mTVRegionInfo = mTVRegionInfo;
            return result;
        }

        @Override
        protected int getCount() {
            // The whole region object counts as one item, so the count is only ever 0 or 1.
            return this.mTVRegionInfo == null ? 0 : 1;
        }
    }

    @Override
    protected Result getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        return KEY;
    }

    private class TVRegionUpdateTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            return new Request(HostManager.getTVRegion());
        }
    }

}
