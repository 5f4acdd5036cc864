/*
 * Loads the list of homes that take reservations. The update task sends a request with no
 * parameters. parseResult converts the JSON reply into a list of ReserveMiHomeListInfo and keeps
 * it in a Result. The cast in parseResult depends on getResultInstance returning this class's
 * Result. shallowClone passes the same list to the copy, and getCount treats a null list as empty.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ReserveMiHomeListInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReserveMiHomeListLoader extends BaseLoader {
    private final String CACHE_KEY = "reservermihomelist";

    public ReserveMiHomeListLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReserverMiHomeListInfoUpdateTask();
    }

    private class ReserverMiHomeListInfoUpdateTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            return new Request(HostManager.getMihomeReserveList());
        }
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result result_ = (Result) result;
        result_.mReserverMiHomeListInfos = ReserveMiHomeListInfo.fromJSONObject(json);
        return result_;
    }

    public static final class Result extends BaseResult {
        public ArrayList<ReserveMiHomeListInfo> mReserverMiHomeListInfos;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            result.mReserverMiHomeListInfos = mReserverMiHomeListInfos ;
            return result;
        }

        @Override
        protected int getCount() {
            // A null list counts as 0 items, the same as an empty one.
            return mReserverMiHomeListInfos == null ? 0 : mReserverMiHomeListInfos.size();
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
        // The key never changes, matching a request that carries no parameters, even though
        // isUserRelated returns true.
        return CACHE_KEY;
    }

}
