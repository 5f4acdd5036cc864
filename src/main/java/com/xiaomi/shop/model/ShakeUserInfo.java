/*
 * Holds one entry of a shake-prize winner list (user id, product name and hit time) and parses two
 * response shapes. getMyPrize reads the caller's own prize from data.my_prize into a
 * ShakeHistoryInfo. valueOf reads data.prizes into a list of ShakeUserInfo. Both return null when
 * "data" is missing or empty.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeUserInfo {
    private String mUserId;
    private String mProductName;
    private String mTime;

    public ShakeUserInfo(String userId, String productName, String time) {
        super();
        this.mUserId = userId;
        this.mProductName = productName;
        this.mTime = time;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getHitTime() {
        return mTime;
    }
    
    /**
     * Returns null when there is no non-empty "data" object or no "my_prize" object. The record's
     * expired flag is never set here, so it stays false. A missing product_name, product_id, price
     * or market_price throws JSONException.
     */
    public static com.xiaomi.shop.model.ShakeHistoryInfo getMyPrize(JSONObject json) throws JSONException {
        ShakeHistoryInfo mark = null;
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.length() != 0) {
            JSONObject jsonObject = data.optJSONObject("my_prize");
            if(jsonObject != null){
                String name = jsonObject.getString("product_name");
                String proId = jsonObject.getString("product_id");
                String securityCode = jsonObject.optString("security_code");
                String price = jsonObject.getString("price");
                String mktPrice = jsonObject.getString("market_price");
                String imageUrl = jsonObject.optString("image_url");
                String hitTime = jsonObject.optString("hit_time");
                int stat = jsonObject.optInt("status");
                mark = new com.xiaomi.shop.model.ShakeHistoryInfo(proId,name,price,mktPrice,imageUrl,securityCode,hitTime,stat);
            }
            
        }

        return mark;
    }

    
    /**
     * Returns null when "data" is missing or empty or has no "prizes" array, but returns an empty
     * list when that array is present with no entries. Each entry must carry user_id, product_name
     * and hit_time, or JSONException is thrown.
     */
    public static ArrayList<ShakeUserInfo> valueOf(JSONObject json) throws JSONException {
        ArrayList<ShakeUserInfo> list = null;
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.length() != 0) {
            JSONArray jsonArray = data.optJSONArray("prizes");
            if(jsonArray != null){
                list = new ArrayList<ShakeUserInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject obj = jsonArray.getJSONObject(i);                	
                	String userId = obj.getString("user_id");
                	String productName = obj.getString("product_name");
                	String hitTime = obj.getString("hit_time");
                	ShakeUserInfo mark = new ShakeUserInfo(userId,productName,hitTime);                	
                	list.add(mark);
                }
            }
        }

        return list;
    }
}
