/*
 * Holds one past shake-draw prize record: product, prices, image, security code, hit time, status
 * and expiry. It also parses a list of these records from a response. valueOf walks the "data"
 * array and builds one entry per object, then sets the expired flag afterwards because the
 * constructor does not take it. Month and day are worked out on each call from the hit-time string
 * through Utils.DateTime.
 */
package com.xiaomi.shop.model;

import com.xiaomi.shop.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeHistoryInfo {
    private String mProductId;
    private String mProductName;
    private String mPrice;
    private String mMarketPrice;
    private String mImage;
    private String mSecurityCode;
    private String mTime;
    /**
     * Raw status from the response, 0 when the key is absent. isLocked reads it as 1 and isAdded
     * reads it as 2.
     */
    private int mStat;
    /**
     * Stays false until setExpired is called, as valueOf does.
     */
    private boolean mExpired;

    public ShakeHistoryInfo(String productId, String productName, String price, String marketPrice,
            String image, String securityCode, String time, int stat) {
        super();
        this.mProductId = productId;
        this.mProductName = productName;
        this.mPrice = price;
        this.mMarketPrice = marketPrice;
        this.mImage = image;
        this.mSecurityCode = securityCode;
        this.mTime = time;
        this.mStat = stat;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public boolean isLocked() {
        return mStat == 1;
    }

    public boolean isAdded() {
        return mStat == 2;
    }
    
    public String getProductId() {
        return mProductId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getMarketPrice() {
        return mMarketPrice;
    }

    public String getImage() {
        return mImage;
    }

    public String getSecurityCode() {
        return mSecurityCode;
    }

    public String getTime() {
        return mTime;
    }
 
    public String getMonth() {
        return Utils.DateTime.getMonth(mTime);
    }

    public String getDay() {
        return Utils.DateTime.getDayOfMonth(mTime);
    }
    
    /**
     * An empty "data" array returns null rather than an empty list, because only the list creation
     * sits under the length check and the loop then runs zero times. A missing array throws
     * JSONException, and so does any entry lacking product_name, product_id, price or
     * market_price.
     */
    public static ArrayList<ShakeHistoryInfo> valueOf(JSONObject json) throws JSONException {
        ArrayList<ShakeHistoryInfo> list = null;
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray != null) {
            if (jsonArray.length() != 0)
                list = new ArrayList<ShakeHistoryInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject obj = jsonArray.getJSONObject(i);                	
                	String name = obj.getString("product_name");
                	String proId = obj.getString("product_id");
                	String securityCode = obj.optString("security_code");
                	String price = obj.getString("price");
                	String mktPrice = obj.getString("market_price");
                	String imageUrl = obj.optString("image_url");
                	String hitTime = obj.optString("hit_time");
                	int stat = obj.optInt("status");
                	// Any positive "expired" value counts as expired; a missing key reads as 0, so
                	// the record is not expired.
                	boolean expired = (obj.optInt("expired") > 0);
                	ShakeHistoryInfo mark = new ShakeHistoryInfo(proId,name,price,mktPrice,imageUrl,securityCode,hitTime,stat);
                	mark.setExpired(expired);
                	list.add(mark);
                }
        }

        return list;
    }

    public void setExpired(boolean expired) {
        mExpired = expired;
    }

}
