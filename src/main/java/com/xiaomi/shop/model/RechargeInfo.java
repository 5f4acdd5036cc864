package com.xiaomi.shop.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A phone recharge order: its id, number, product, price, status (1 unpaid, 2-4 paid) with the
 * status text, and the time it was made (seconds).
 */
public class RechargeInfo {
    private String mOrderId;
    private String mRechargeName;
    private String mProductName;
    private String mSellPrice;
    private int mOrderStatus;
    private String mOrderStatusInfo;
    private String mAddTime;

    public String getOrderId() {
        return mOrderId;
    }

    public String getRechargeName() {
        return mRechargeName;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getSellPriceStr() {
        return mSellPrice;
    }

    public double getSellPriceValue() {
        try {
            return Double.parseDouble(mSellPrice);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    public String getOrderStatusInfo() {
        return mOrderStatusInfo;
    }

    public String getAddTime() {
        return mAddTime;
    }

    private static RechargeInfo parse(JSONObject o) {
        RechargeInfo info = new RechargeInfo();
        info.mOrderId = o.optString("order_id");
        info.mRechargeName = o.optString("recharge_name");
        info.mProductName = o.optString("product_name");
        info.mSellPrice = o.optString("sellprice");
        info.mOrderStatus = o.optInt("order_status");
        info.mOrderStatusInfo = o.optString("order_status_info");
        info.mAddTime = o.optString("add_time");
        return info;
    }

    /** The order in a reply's "data"; null when the result is not OK or there is none. */
    public static RechargeInfo valueOf(JSONObject json) {
        if (!Tags.isJSONResultOK(json) || json.optJSONObject("data") == null) {
            return null;
        }
        return parse(json.optJSONObject("data"));
    }

    /** The orders in a reply's "data" array. */
    public static ArrayList<RechargeInfo> valueOfList(JSONObject json) {
        ArrayList<RechargeInfo> list = new ArrayList<RechargeInfo>();
        JSONArray data = Tags.isJSONResultOK(json) ? json.optJSONArray("data") : null;
        for (int i = 0; data != null && i < data.length(); i++) {
            if (data.optJSONObject(i) != null) {
                list.add(parse(data.optJSONObject(i)));
            }
        }
        return list;
    }
}
