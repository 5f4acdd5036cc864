package com.xiaomi.shop.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An order of the legacy screens: id, fee, status (3 = paid) with its text, when it was made,
 * its products and its tracking steps. Read from "data" of the order reply.
 */
public class Order {

    public static class ProductBrief {
        public final String mProductId;
        public final String mProductName;
        public final String mProductPrice;
        public final int mCount;
        public final String mImageUrl;
        public final String mTotalPrice;

        public ProductBrief(String productId, String productName, String productPrice, int count,
                String imageUrl, String totalPrice) {
            mProductId = productId;
            mProductName = productName;
            mProductPrice = productPrice;
            mCount = count;
            mImageUrl = imageUrl;
            mTotalPrice = totalPrice;
        }
    }

    public static class OrderTrack {
        public String mTime;
        public String mText;
    }

    public static class OrderExpress {
        public String mExpressName;
        public String mExpressSN;
    }

    public static class PickupInfo {
        public String mPickupName;
        public String mPickupTel;
        public String mPickupAddress;
        public String mPickupLonLat;
    }

    private String mOrderId;
    private String mFee;
    private int mOrderStatus;
    private String mOrderStatusInfo;
    private String mAddTime;
    private ArrayList<ProductBrief> mProducts = new ArrayList<ProductBrief>();
    private ArrayList<OrderTrack> mTracks = new ArrayList<OrderTrack>();

    public String getOrderId() {
        return mOrderId;
    }

    public double getFee() {
        try {
            return Double.parseDouble(mFee);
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

    public String getStatusString() {
        return mOrderStatusInfo;
    }

    public String getAddTime() {
        return mAddTime;
    }

    public ArrayList<ProductBrief> getProducts() {
        return mProducts;
    }

    public ArrayList<OrderTrack> getTracks() {
        return mTracks;
    }

    /** The order in a reply's "data"; null when the result is not OK or there is none. */
    public static Order valueOf(JSONObject json) {
        JSONObject data = Tags.isJSONResultOK(json) ? json.optJSONObject("data") : null;
        if (data == null) {
            return null;
        }
        Order order = new Order();
        order.mOrderId = data.optString("order_id");
        order.mFee = data.optString("fee");
        order.mOrderStatus = data.optInt("order_status");
        order.mOrderStatusInfo = data.optString("order_status_info");
        order.mAddTime = data.optString("add_time");
        JSONArray products = data.optJSONArray("product");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (p != null) {
                order.mProducts.add(new ProductBrief(p.optString("product_id"), p.optString("product_name"),
                        p.optString("price"), p.optInt("product_count", 1), p.optString("image_url"),
                        p.optString("subtotal")));
            }
        }
        JSONArray tracks = data.optJSONArray("order_track");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject t = tracks.optJSONObject(i);
            if (t != null) {
                OrderTrack track = new OrderTrack();
                track.mTime = t.optString("time");
                track.mText = t.optString("text");
                order.mTracks.add(track);
            }
        }
        return order;
    }
}
