/*
 * Requests the recharge product list with type "1" and parses it into PrepaidRechargeInfo objects
 * under the fixed key "PrepaidRecharge". Unlike the typed loaders, it passes BaseResult as the
 * type parameter, so parseResult casts the incoming result to this class's Result.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.PrepaidRechargeInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrepaidRechargeLoader extends BaseLoader<BaseResult> {

    private final String CACHE_KEY = "PrepaidRecharge";

    public PrepaidRechargeLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new PrepaidRechargeUpdateTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        // The cast relies on getResultInstance handing out this class's Result.
        Result r = (Result) result;
        r.mPrepaidRechargeInfos = PrepaidRechargeInfo.valueOf(json);
        return r;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    private class PrepaidRechargeUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getRechargeProductList());
            // Fixed product type "1"; the recharge requests in RechargeInfoLoader send the same
            // value.
            request.addParam("type", "1");
            return request;
        }
    }

    public static final class Result extends BaseResult {
        public ArrayList<PrepaidRechargeInfo> mPrepaidRechargeInfos;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mPrepaidRechargeInfos = this.mPrepaidRechargeInfos;
            // Shares the list reference rather than copying the list.
            return newResult;
        }

        @Override
        protected int getCount() {
            return mPrepaidRechargeInfos == null ? 0 : mPrepaidRechargeInfos.size();
        }
    }
}
