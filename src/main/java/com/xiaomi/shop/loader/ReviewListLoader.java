/*
 * Loads reviews one page at a time. The page update task asks HostManager.getCommentGoodsList()
 * for a given page index with a fixed page size. parseResult replaces a Result's list with the
 * reviews from ReviewInfo.valueOfList. merge joins an earlier Result with a newly fetched page.
 * The base class is typed with Result, so these overrides take and return Result without casts.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ReviewInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReviewListLoader extends BasePageLoader<ReviewListLoader.Result> {

    public static final class Result extends BaseResult {

        /**
         * The list starts empty, so a fresh Result counts 0 and merge can add into it directly.
         */
        public ArrayList<ReviewInfo> mReviewList = new ArrayList<ReviewInfo>();

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            // The clone shares the same list object.
            newResult.mReviewList = this.mReviewList;
            return newResult;
        }

        @Override
        protected int getCount() {
            return mReviewList == null ? 0 : mReviewList.size();
        }
    }

    private final String CACHE_KEY = "ReviewListLoader";

    public ReviewListLoader(Context context) {
        super(context);
    }

    @Override
    public Result getResultInstance() {
        return new Result();
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReviewListUpdateTask();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected Result parseResult(JSONObject json, Result result) {
        // 填入新数据
        result.mReviewList = ReviewInfo.valueOfList(json);
        return result;
    }

    private class ReviewListUpdateTask extends PageUpdateLTask {

        @Override
        protected Request getRequest(int pageIndex) {
            Request request = new Request(HostManager.getCommentGoodsList());
            request.addParam("pageindex", String.valueOf(pageIndex));
            // Every request asks for 20 items per page, whatever the page index.
            request.addParam("pagesize", String.valueOf(20));
            return request;
        }

        @Override
        protected Result merge(Result result, Result newResult) {
            // 如果和原有数据合并
            Result newResult2 = new Result();

            // If only one side is null, the other is returned as it is; if both are null, the
            // fresh empty Result made above is returned, so the method never returns null.
            if (result != null || newResult != null) {
                if (result == null) {
                    newResult2 = newResult;
                } else if (newResult == null) {
                    newResult2 = result;
                } else {
                    // When both are present, a new list holds the earlier items first and then the
                    // new page, for example 20 old and 5 new give 25; neither input list is
                    // changed.
                    newResult2.mReviewList.addAll(result.mReviewList);
                    newResult2.mReviewList.addAll(newResult.mReviewList);
                }
            }

            return newResult2;
        }
    }
}
