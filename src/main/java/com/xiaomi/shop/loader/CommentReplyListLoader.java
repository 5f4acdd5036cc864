/*
 * Loads the replies to one comment page by page and keeps them as a single growing list. The
 * nested update task builds each page request from the comment id, the page index and a page size
 * of ten. parseResult turns a response into a Result, and merge appends a newly fetched page to
 * what was already held. The comment id given to the constructor is shared by the cache key and
 * every request, so each comment gets its own cache entry.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.CommentReplyInfo;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentReplyListLoader extends BasePageLoader<CommentReplyListLoader.Result> {

    private final String CACHE_KEY = "comment_reply_list";
    private String mCommentId;

    public CommentReplyListLoader(Context context, String commentId) {
        super(context);
        mCommentId = commentId;
    }

    @Override
    protected String getCacheKey() {
        // Appending the id keeps the entries for different comments apart: id "42" gives the key
        // "comment_reply_list42", and a null id becomes the text "null".
        return CACHE_KEY + mCommentId;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReviewListUpdateTask();
    }

    @Override
    protected CommentReplyListLoader.Result getResultInstance() {
        return new CommentReplyListLoader.Result();
    }

    /**
     * A response that fails the OK check, or has no data object, yields an empty list and a count
     * of zero rather than an error; list entries that are not JSON objects are skipped.
     */
    protected CommentReplyListLoader.Result parseResult(JSONObject json, CommentReplyListLoader.Result result) {
        ArrayList<CommentReplyInfo> list = new ArrayList<CommentReplyInfo>();
        int count = 0;
        if (Tags.isJSONResultOK(json)) {
            JSONObject jsonTaskObj = json.optJSONObject("data");
            if (jsonTaskObj != null) {
                // This is the total number of replies the server reports, which can exceed the
                // number of items in this page.
                count = jsonTaskObj.optInt("count");
                JSONArray jsonInfoList = json.optJSONObject("data").optJSONArray("list");
                if (jsonInfoList != null) {
                    int len = jsonInfoList.length();
                    for (int j = 0; j < len; j++) {
                        JSONObject jsonInfo = jsonInfoList.optJSONObject(j);
                        if (jsonInfo != null) {
                            list.add(CommentReplyInfo.valueOf(jsonInfo));
                        }
                    }
                }
            }
        }
        result.commentInfoList = list;
        result.totalCount = count;
        return result;
    }

    private class ReviewListUpdateTask extends PageUpdateLTask{

        @Override
        protected int getPageSizeValue() {
            return 10;
        }

        @Override
        protected Request getRequest(int page) {
            Request request = new Request(HostManager.getNewCommentReplyList());
            request.addParam("comment_id", mCommentId);
            request.addParam("pageindex", String.valueOf(page));
            request.addParam("pagesize", String.valueOf(getPageSizeValue()));
            return request;
        }

        @Override
        protected CommentReplyListLoader.Result merge(CommentReplyListLoader.Result oldResult, CommentReplyListLoader.Result newResult) {
            // When both results are null, this fresh empty Result is what gets returned.
            CommentReplyListLoader.Result result = new CommentReplyListLoader.Result();
            // When exactly one side is null, the other instance itself is returned, not a copy.
            // Otherwise the lists are joined old first, so ten held replies plus a page of ten
            // give twenty, and the total comes from the newer response.
            if (newResult != null || oldResult != null) {
                if (newResult == null) {
                    result = oldResult;
                } else if (oldResult == null) {
                    result = newResult;
                } else {
                    result.commentInfoList.addAll(oldResult.commentInfoList);
                    result.commentInfoList.addAll(newResult.commentInfoList);
                    result.totalCount = newResult.totalCount;
                }
            }
            return result;
        }
    }

    public static final class Result extends BaseResult {

        public ArrayList<CommentReplyInfo> commentInfoList = new ArrayList<CommentReplyInfo>();
        public int totalCount = 0;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            // The clone shares the same list object, so a change to either list shows in both.
            newResult.commentInfoList = this.commentInfoList;
            newResult.totalCount = this.totalCount;
            return newResult;
        }

        @Override
        public int getCount() {
            // This counts the loaded replies, not totalCount.
            return commentInfoList == null ? 0 : commentInfoList.size();
        }
    }
}
