/*
 * Loads detail records for one store id from the MiHomeDetail URL and parses them into MiHomeInfo
 * objects. The id given at construction goes both into the "mihomeid" request parameter and into
 * the cache key, so each id is cached separately. The one-argument constructor leaves the id at
 * zero.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.MiHomeInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class MiHomeInfoLoader extends BaseLoader {

    private final String CACHE_KEY = "mihomeInfo";
    /**
     * Stays 0 with the one-argument constructor, which gives cache key "mihomeInfo0" and sends "0"
     * as the parameter.
     */
    private int mMihomeId;

    public MiHomeInfoLoader(Context context) {
        super(context);
    }

    public MiHomeInfoLoader(Context context, int mihomeId) {
        super(context);
        mMihomeId = mihomeId;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new MiHomeInfoUpdateTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result r = (Result) result;
        r.mMiHomeInfos = MiHomeInfo.fromJSONObject(json);
        return r;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        // Appends the id to the prefix; for example, id 12 gives "mihomeInfo12".
        return CACHE_KEY + mMihomeId;
    }

    private class MiHomeInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getMiHomeDetail());
            // Sent as a decimal string, so 12 becomes "12".
            request.addParam("mihomeid", String.valueOf(mMihomeId));
            return request;
        }
    }

    public static final class Result extends BaseResult {
        public ArrayList<MiHomeInfo> mMiHomeInfos;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mMiHomeInfos = this.mMiHomeInfos;
            return newResult;
        }

        @Override
        protected int getCount() {
            // A null list counts as zero records.
            return mMiHomeInfos == null ? 0 : mMiHomeInfos.size();
        }
    }
}
