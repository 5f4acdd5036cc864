/*
 * Loads a product's question list, or the answers to one question, page by page, and turns each
 * JSON page into QaInfo entries. The two-argument constructor sets mode "ask"; the three-argument
 * one sets mode "answer", stores the question id and adds it to the cache key. For each page index
 * the update task builds a request with a fixed page size of 10. parseResult fills a Result from
 * the response, and merge puts the new page after the entries already loaded, taking the total
 * count from the newest page.
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品咨询列表
 */
public class QaListLoader extends BasePageLoader<QaListLoader.Result> {

    private String mProductId;

    private String mAskId;

    /**
     * Sent as the "ask_mode" request parameter; each constructor sets it, and nothing changes it
     * afterwards.
     */
    private String MODE;

    private String CACHE_KEY = "ask_list";

    public QaListLoader(Context context, String productId) {
        super(context);
        MODE = "ask";
        mProductId = productId;
    }

    public QaListLoader(Context context, String productId, String askId) {
        super(context);
        // Keeps the answer lists of different questions apart in the cache; for question "42" and
        // product "p1", getCacheKey returns "ask_list42,p1", while ask mode gives "ask_listp1".
        CACHE_KEY += askId + ",";
        MODE = "answer";
        mProductId = productId;
        mAskId = askId;
    }

    public static final class Result extends BaseResult {

        /**
         * 咨询列表
         */
        public ArrayList<QaInfo> askInfoList = new ArrayList<QaInfo>();

        public int totalCount = 0;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            // The clone shares the same list object rather than a copy, so changes to the list
            // show up through both results.
            newResult.askInfoList = askInfoList;
            newResult.totalCount = totalCount;
            return newResult;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items instead of throwing.
            return (askInfoList == null) ? 0 : askInfoList.size();
        }
    }

    /**
     * 一个咨询
     */
    public static class QaInfo implements Parcelable {
        /**
         * 评价ID
         */
        public String id;

        public String userName;

        /**
         * 评价内容
         */
        public String content;

        /**
         * 评价时间
         */
        public String time;

        /**
         * 回复
         */
        public String reply;

        /**
         * 评价回复个数
         */
        public int replyNum;

        /**
         * The id comes from the "comment_id" key. With org.json, a missing key gives an empty
         * string, or 0 for replyNum, so no field is left null.
         */
        public static QaInfo valueOf(JSONObject one) {
            QaInfo c = new QaInfo();
            c.id = one.optString("comment_id");
            c.userName = one.optString("user_name");
            c.content = one.optString("content");
            c.time = one.optString("add_time");
            c.reply = one.optString("reply_content");
            c.replyNum = one.optInt("answers");
            return c;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order must match the read order in createFromParcel; if one side is
            // reordered, fields are read into the wrong members.
            out.writeString(id);
            out.writeString(userName);
            out.writeString(content);
            out.writeString(time);
            out.writeString(reply);
            out.writeInt(replyNum);
        }

        public static final Creator<QaInfo> CREATOR = new Creator<QaInfo>() {

            @Override
            public QaInfo[] newArray(int size) {
                return new QaInfo[size];
            }

            @Override
            public QaInfo createFromParcel(Parcel source) {
                QaInfo c = new QaInfo();
                c.id = source.readString();
                c.userName = source.readString();
                c.content = source.readString();
                c.time = source.readString();
                c.reply = source.readString();
                c.replyNum = source.readInt();
                return c;
            }
        };
    }

    @Override
    protected Result parseResult(JSONObject json, Result result) {
        // Building a fresh list and count means a response that is not OK, or has no "data",
        // replaces the result's contents with an empty list and a count of 0.
        ArrayList<QaInfo> list = new ArrayList<QaInfo>();
        int count = 0;
        if (Tags.isJSONResultOK(json)) {
            JSONObject object = json.optJSONObject("data");
            if (object != null) {
                count = object.optInt("count");
                JSONArray adsJsonArray = object.optJSONArray("comments");
                if (adsJsonArray != null) {
                    int len = adsJsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject one = adsJsonArray.optJSONObject(i);
                        // Array slots that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (one == null)
                            continue;
                        list.add(QaInfo.valueOf(one));
                    }
                }
            }
        }
        result.askInfoList = list;
        result.totalCount = count;
        return result;
    }

    @Override
    protected Result getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY + mProductId;
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new ReviewListUpdateTask();
    }

    private class ReviewListUpdateTask extends PageUpdateLTask {

        @Override
        protected Request getRequest(int pageIndex) {
            Request request = new Request(HostManager.getAskList());
            request.addParam("product_id", mProductId);
            request.addParam("ask_mode", MODE);
            // Only answer mode sets mAskId, so ask-mode requests carry no "ask_id" parameter.
            if (!TextUtils.isEmpty(mAskId)) {
                request.addParam("ask_id", mAskId);
            }
            request.addParam("pageindex", String.valueOf(pageIndex));
            request.addParam("pagesize", String.valueOf(getPageSizeValue()));
            return request;
        }

        @Override
        protected int getPageSizeValue() {
            return 10;
        }

        @Override
        protected Result merge(Result oldResult, Result newResult) {
            Result wholeResult = new Result();
            // If both results are null, an empty Result is returned. If only one is null, the
            // other one is returned as the same object. If both are present, a new list holds the
            // old entries and then the new ones, so 10 old plus 3 new gives 13, with the new
            // page's totalCount.
            if (newResult != null || oldResult != null) {
                if (newResult == null) {
                    wholeResult = oldResult;
                } else {
                    if (oldResult == null) {
                        wholeResult = newResult;
                    } else {
                        wholeResult.askInfoList.addAll(oldResult.askInfoList);
                        wholeResult.askInfoList.addAll(newResult.askInfoList);
                        wholeResult.totalCount = newResult.totalCount;
                    }
                }
            }
            return wholeResult;
        }
    }

    public String getProductId() {
        return mProductId;
    }
}
