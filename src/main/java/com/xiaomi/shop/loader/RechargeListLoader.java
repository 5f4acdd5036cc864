/*
 * Pages through the user's recharge order history, 20 records a page, and parses each page into
 * RechargeInfo objects. The update task builds a request for whatever page index it receives.
 * merge appends each new page's records onto the Result built up so far. The loader uses a fixed
 * cache key and is marked user-related.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.RechargeInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class RechargeListLoader extends BasePageLoader<RechargeListLoader.Result> {

    private final String CACHE_KEY = "RechargeList";
    private final String TAG = "RechargeListLoader";

    public RechargeListLoader(Context context) {
        super(context);
    }

    @Override
    public RechargeListLoader.Result getResultInstance() {
        return new RechargeListLoader.Result();
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new RechargeListUpdateTask();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected RechargeListLoader.Result parseResult(JSONObject json, RechargeListLoader.Result result)
            throws Exception {
        // Logs the raw response JSON at debug level before parsing it.
        LogUtil.d(TAG, json.toString());
        // Replaces the empty list from the constructor with the records parsed from this page.
        result.mRechargeList = RechargeInfo.valueOfList(json);
        return result;
    }

    private class RechargeListUpdateTask extends PageUpdateLTask {

        @Override
        protected Request getRequest(int pageIndex) {
            LogUtil.d(TAG, "getRequest, page = " + pageIndex);
            Request request = new Request(HostManager.getRechargeOrderList());
            request.addParam("pageindex", String.valueOf(pageIndex));
            // Page size is fixed at 20; page index 3 asks for the third block of 20 records.
            request.addParam("pagesize", String.valueOf(20));
            return request;
        }

        /**
         * When old exists, appends into it in place and returns that same object; when old is
         * null, a fresh empty Result is the base. For example, 20 old records plus a 15-record
         * page give one Result of 35.
         */
        @Override
        protected Result merge(Result old, Result latest) {
            Result result;
            if (old == null) {
                result = new Result();
            } else {
                result = old;
            }
            if (latest != null) {
                // Each page's Result starts with an empty list, so a page with no records adds
                // nothing.
                result.mRechargeList.addAll(latest.mRechargeList);
            }
            return result;
        }
    }

    public static final class Result extends BaseResult {
        public ArrayList<RechargeInfo> mRechargeList;

        public Result() {
            // Starts empty rather than null, so merge can call addAll on it.
            mRechargeList = new ArrayList<RechargeInfo>();
        }

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            // The clone shares the list, so records merged later also appear in earlier clones.
            newResult.mRechargeList = this.mRechargeList;
            return newResult;
        }

        @Override
        protected int getCount() {
            return mRechargeList == null ? 0 : mRechargeList.size();
        }
    }
}
