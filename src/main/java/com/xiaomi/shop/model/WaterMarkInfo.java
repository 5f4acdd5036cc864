/*
 * Picks the watermark messages to show from a response whose "message" field is itself JSON text.
 * valueOf parses that text into groups keyed by type and keeps the highest-level message of each
 * group. It drops that message once its valid_time has passed, and wraps each one left in a
 * WaterMarkInfo tagged with the group key as its type. The rest of the class exposes those fields
 * read-only.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterMarkInfo {
    private String mType;
    private String mTitle;
    private String mDescribtion;
    private long mPushTime;
    private long mValidTime;
    private String mLinkUrl;
    private String mProductId;

    public WaterMarkInfo(String type, String title, String describtion, long pushTime,
            long validTime, String linkUrl, String productID) {
        super();
        this.mTitle = title;
        this.mType = type;
        this.mDescribtion = describtion;
        this.mPushTime = pushTime;
        this.mValidTime = validTime;
        this.mLinkUrl = linkUrl;
        this.mProductId = productID;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getProductId() {
        return mProductId;
    }

    public long getPushTime() {
        return mPushTime;
    }

    public long getValidTime() {
        return mValidTime;
    }

    public String getDescribtion() {
        return mDescribtion;
    }

    /**
     * Returns null, not an empty list, when json is null, when the code is not 0, or when no group
     * yields a current message, because the list is created just before the first add.
     */
    public static ArrayList<WaterMarkInfo> valueOf(JSONObject json) throws JSONException {
        ArrayList<WaterMarkInfo> list = null;
        if (json != null && json.getInt("code") == 0) {
            JSONObject msg = new JSONObject(json.getString("message"));
            Iterator<String> it = msg.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONArray jsonArray = msg.getJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    // keep only the message with the highest level
                    JSONObject lastMessage = null;
                    // Starting below 0 lets an entry whose level is missing, and so read as 0,
                    // still be chosen. The test is strictly greater, so ties keep the earlier
                    // entry: levels 0, 2, 2 select the first level-2 message.
                    int level = -1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int newLev = object.optInt("level");
                        if (newLev > level) {
                            level = newLev;
                            // Each entry's own "message" is again JSON text, so it is parsed a
                            // second time.
                            lastMessage = new JSONObject(object.getString("message"));
                        }
                    }
                    if (lastMessage != null) {
                        long validTime1 = lastMessage.getLong("valid_time");
                        // valid_time is compared with System.currentTimeMillis, so it must be
                        // epoch milliseconds. A value at or before the current time drops the
                        // whole group.
                        if (validTime1 > System.currentTimeMillis()) {
                            long pushTime1 = lastMessage.optLong("push_time");
                            String productId1 = lastMessage.optString("product_id");
                            String linkUrl1 = lastMessage.optString("link_page");
                            String title1 = lastMessage.getString("title");
                            String describtion1 = lastMessage.getString("describe");
                            if (list == null) {
                                list = new ArrayList<WaterMarkInfo>();
                            }
                            list.add(new WaterMarkInfo(key, title1, describtion1, pushTime1,
                                    validTime1, linkUrl1, productId1));
                        }
                    }
                }
            }
        }
        return list;
    }
}
