/*
 * Turns a response's data.items array into LotteryInfo entries, each with an image, an item type,
 * a target URL and two flags. valueOf returns null when Tags.isJSONResultOK rejects the response,
 * and otherwise returns a list that skips null entries.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryInfo {
    public static final String TAG = "LotteryInfo";

    public static final int ITEM_TYPE_WEB = 0; // 0 为web
    public static final int ITEM_TYPE_NATIVE = 1; // 1 为native

    private Image mLotteryPhoto;
    private int mItemType;
    private String mUrl;
    public boolean isFullScreenLandWeb;
    public boolean needLogin;

    public LotteryInfo(Image lotteryPhoto, int itemType, String url) {
        this.mLotteryPhoto = lotteryPhoto;
        this.mItemType = itemType;
        this.mUrl = url;
    }

    public Image getLotteryPhoto() {
        return mLotteryPhoto;
    }

    public int getItemType() {
        return mItemType;
    }

    public String getUrl() {
        return mUrl;
    }

    public static ArrayList<LotteryInfo> valueOf(JSONObject json) throws JSONException {
        ArrayList<LotteryInfo> lotteryList = null;
        if ((Tags.isJSONResultOK(json))) {
            // getJSONObject and getJSONArray throw JSONException when "data" or "items" is missing
            // or has the wrong type.
            JSONObject dataJSONObject = json.getJSONObject("data");
            JSONArray itemsJsonArray = dataJSONObject.getJSONArray("items");
            if (itemsJsonArray != null) {
                lotteryList = new ArrayList<LotteryInfo>();
                for (int i = 0; i < itemsJsonArray.length(); i++) {
                    if (itemsJsonArray.isNull(i)) {
                        continue;
                    }
                    // The cast throws ClassCastException for a non-object entry, and the required
                    // keys below throw JSONException when absent.
                    JSONObject itemJsonObject = (JSONObject) itemsJsonArray.get(i);
                    int	itemType = itemJsonObject.getInt("item_type");
                    String imageUrl = itemJsonObject.getString("image_url");
                    String url = itemJsonObject.getString("url");
                    // 如果是充值页面，做进一步处理
                    if (TextUtils.equals(url, "http://m.shop.example/index.html#ac=recharge&op=productlist")) {
                    	itemType = ITEM_TYPE_NATIVE;
                    	url = "recharge";
                	}
                    LotteryInfo entry = new LotteryInfo(new Image(imageUrl), itemType, url);
                    // optInt gives 0 for a missing key, so an absent flag reads as false; only the
                    // value 1 turns it on.
                    entry.isFullScreenLandWeb = (1 == itemJsonObject.optInt("full_land_web")) ? true : false ;
                    entry.needLogin = (1 == itemJsonObject.optInt("need_login")) ? true : false;
                    lotteryList.add(entry);
                }
            }
        }
        return lotteryList;
    }
}
