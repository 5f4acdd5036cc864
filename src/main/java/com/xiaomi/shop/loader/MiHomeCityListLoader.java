/*
 * Fetches the city list from the MiHomeCityList URL and parses it into MiHomeCityListInfo objects
 * held by the Result. The loader is marked user-related and uses one fixed cache key, so every
 * instance shares that key.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.MiHomeCityListInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class MiHomeCityListLoader extends BaseLoader {

    /**
     * Fixed key with no parameter mixed in, because the request sends no parameters.
     */
    private final String CACHE_KEY = "mihomeCityList";

    public MiHomeCityListLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new MiHomeCityInfoUpdateTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result r = (Result) result;
        r.mMiHomeCityListInfos = MiHomeCityListInfo.fromJSONObject(json);
        return r;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected boolean isUserRelated() {
        // Marks this data as tied to the signed-in user for the base loader.
        return true;
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    private class MiHomeCityInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            return new Request(HostManager.getMiHomeCityList());
        }
    }

    public static final class Result extends BaseResult {
        public ArrayList<MiHomeCityListInfo> mMiHomeCityListInfos;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            // The clone shares the list reference, so a change made through either Result shows in
            // both.
            newResult.mMiHomeCityListInfos = this.mMiHomeCityListInfos;
            return newResult;
        }

        @Override
        protected int getCount() {
            // A null list, for example before any parse, counts as zero.
            return mMiHomeCityListInfos == null ? 0 : mMiHomeCityListInfos.size();
        }
    }
}
