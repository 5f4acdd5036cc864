/*
 * Fetches the review tags for one product and parses them into a Result by overriding the hooks of
 * BaseLoader: GetDefaultTagTask builds the request with the product id, parseResult fills the tag
 * list, and getCacheKey keeps each product's data apart.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.ReviewTagInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class WriteOneReviewGetDefaultTagLoader extends BaseLoader {
    private static final String TAG = "WriteOneReviewGetDefaultTagLoader";

    private final String CACHE_KEY = "DefaultTagLoader";

    private String mPmsGoodId;

    public WriteOneReviewGetDefaultTagLoader(Context context, String pmsGoodId) {
        super(context);
        mPmsGoodId = pmsGoodId;
        setNeedDatabase(false);
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new GetDefaultTagTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult rawResult) throws Exception {
        // The cast holds only when rawResult is the Result from getResultInstance; any other
        // BaseResult throws ClassCastException.
        Result result = (Result) rawResult;
        ArrayList<ReviewTagInfo> tags = ReviewTagInfo.valueOfList(json);
        result.mTags = tags;
        return result;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        // Product id 123 gives the key DefaultTagLoader123; a null id gives DefaultTagLoadernull.
        return CACHE_KEY + mPmsGoodId;
    }

    private class GetDefaultTagTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getDefaultTagInfo());
            request.addParam("goods_id", mPmsGoodId);
            return request;
        }
    }

    public static final class Result extends BaseResult {

        public ArrayList<ReviewTagInfo> mTags;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // Copies the reference only, so the clone and the original share one tag list.
            result.mTags = mTags;
            return result;
        }

        @Override
        protected int getCount() {
            // A Result whose list was never set counts as zero tags.
            return mTags == null ? 0 : mTags.size();
        }
    }
}
