package com.xiaomi.shop.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A face value of phone recharge: its name, value and the price range it sells for. */
public class PrepaidRechargeInfo {
    private final String mName;
    private final String mPrevalue;
    private final String mMinPrice;
    private final String mMaxPrice;

    public PrepaidRechargeInfo(String name, String prevalue, String minPrice, String maxPrice) {
        mName = name;
        mPrevalue = prevalue;
        mMinPrice = minPrice;
        mMaxPrice = maxPrice;
    }

    public String getName() {
        return mName;
    }

    public String getPrevalue() {
        return mPrevalue;
    }

    public String getMinPrice() {
        return mMinPrice;
    }

    public String getMaxPrice() {
        return mMaxPrice;
    }

    /** The face values of a reply's "data" array; null when the result is not OK. */
    public static ArrayList<PrepaidRechargeInfo> valueOf(JSONObject json) {
        if (!Tags.isJSONResultOK(json)) {
            return null;
        }
        ArrayList<PrepaidRechargeInfo> list = new ArrayList<PrepaidRechargeInfo>();
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            if (o != null) {
                list.add(new PrepaidRechargeInfo(o.optString("name"), o.optString("pervalue"),
                        o.optString("min_price"), o.optString("max_price")));
            }
        }
        return list;
    }
}
