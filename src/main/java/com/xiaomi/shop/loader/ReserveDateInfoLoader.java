/*
 * Loads the reservation dates for one home id. The update task builds a request that carries this
 * id and a reservation-check flag. parseResult turns the JSON reply into a list of ReserveDateInfo
 * and stores it in a Result. The cast in parseResult holds because getResultInstance returns this
 * class's Result. The request and the cache key both use the same id, so every id gets its own
 * key.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReserveDateInfoLoader extends BaseLoader {
    private final String CACHE_KEY = "reserverDateInfo";
    /**
     * Stays 0 when the one-argument constructor is used, so the request then sends home_id "0" and
     * the key ends in 0.
     */
    private int mMihomeId;

    public ReserveDateInfoLoader(Context context, int mihomeId) {
        super(context);
        mMihomeId = mihomeId;
    }

    public ReserveDateInfoLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReserverDateInfoUpdateTask();
    }
    private class ReserverDateInfoUpdateTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getMihomeTimeList());
            request.addParam("home_id", String.valueOf(mMihomeId));
            // The reservation-check flag is always sent as the string "1".
            request.addParam("checkreserve", String.valueOf(1));
            return request;
        }
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result result_ = (Result) result;
        result_.mReserverDateInfos = ReserveDateInfo.fromJSONObject(json);
        return result_;
    }

    public static final class Result extends BaseResult {
        public ArrayList<ReserveDateInfo> mReserverDateInfos;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The copy shares the same list object, so a change to the list shows in both results.
            result.mReserverDateInfos = mReserverDateInfos ;
            return result;
        }

        @Override
        protected int getCount() {
            return mReserverDateInfos == null ? 0 : mReserverDateInfos.size();
        }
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
        // The int is appended as decimal text: id 12 gives "reserverDateInfo12".
        return CACHE_KEY + mMihomeId;
    }

}
