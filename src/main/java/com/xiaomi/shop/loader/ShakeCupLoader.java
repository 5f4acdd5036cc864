/*
 * Loads a list of users together with the user's own prize. The update task requests
 * HostManager.getShakeCup(). parseResult reads both the user list and the prize from the same JSON
 * and then records the list size in mDataCount. The whole response is cached under the single
 * fixed key ShakeCup.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ShakeHistoryInfo;
import com.xiaomi.shop.model.ShakeUserInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 萌杯轰炸登录用户List load
 * 
 */
public class ShakeCupLoader extends BaseLoader {
    public static final String CACHE_KEY = "ShakeCup";

    public static final class Result extends BaseResult {

        public ArrayList<ShakeUserInfo> mUserInfos;

        /**
         * 全部条目
         */
        public int mDataCount;
        /**
         * 我的奖品
         */
        public ShakeHistoryInfo mMyPrize;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mUserInfos = mUserInfos;
            // The clone copies the count and shares the same list and prize objects.
            newResult.mDataCount = mDataCount;
            newResult.mMyPrize = mMyPrize;
            return newResult;
        }

        @Override
        protected int getCount() {
            // The count comes from the list itself, not from mDataCount; the two match after
            // parseResult whenever the list is not null.
            return mUserInfos == null ? 0 : mUserInfos.size();
        }
    }

    public ShakeCupLoader(Context context) {
        super(context);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ShakeCupUpdateTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult baseResult)
            throws Exception {
        Result result = (Result)baseResult;
        result.mUserInfos = ShakeUserInfo.valueOf(json);
        // The prize is read separately from the list, so a result can carry a prize with a null
        // list, or a list with a null prize.
        result.mMyPrize = ShakeUserInfo.getMyPrize(json);
        // mDataCount changes only when a list came back; otherwise it keeps the value the result
        // already had, which is 0 for a new instance.
        if (result.mUserInfos != null) {
            result.mDataCount = result.mUserInfos.size();
        }
        return result;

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
     * 登录用户List看榜
     * 
     * 
     */
    private class ShakeCupUpdateTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            return new Request(HostManager.getShakeCup());
        }
    }

}
