/*
 * Loads a list of discovery-history records. The update task sends a parameterless request to
 * HostManager.getShakeMyHistory(). parseResult stores the list from ShakeHistoryInfo.valueOf in
 * this loader's Result. The cache key is the fixed ShakeHistory, so every load uses the same
 * cached entry.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ShakeHistoryInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登录用户的发现记录
 * 
 */
public class ShakeHistoryLoader extends BaseLoader {

    public static final class Result extends BaseResult {
        /**
         * 发现记录
         */
        public ArrayList<ShakeHistoryInfo> mHistoryInfos;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            // The clone shares the same list object rather than copying it.
            newResult.mHistoryInfos = this.mHistoryInfos;
            return newResult;
        }

        @Override
        protected int getCount() {
            // A null list counts as 0 items.
            return mHistoryInfos == null ? 0 : mHistoryInfos.size();
        }
    }

    private static String TAG = "ShakeHistoryLoader";

    private static String CACHE_KEY = "ShakeHistory";

    public ShakeHistoryLoader(Context context) {
        super(context);
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult baseResult)
            throws Exception {
        // The cast expects the result to be this loader's own Result type.
        Result result = (Result)baseResult;
        result.mHistoryInfos = ShakeHistoryInfo.valueOf(json);
        return result;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ShakeHistoryUpdateTask();
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    /**
     * 用户的发现记录更新任务
     * 
     */
    private class ShakeHistoryUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            return new Request(HostManager.getShakeMyHistory());
        }
    }
}
