/*
 * Holds one order parsed by valueOf from the "data" object of a reply, with its nested products,
 * tracking steps, next actions, deliveries and optional pickup point. valueOf fills every field
 * with opt* reads, so absent keys leave empty strings, 0 or false rather than failing, and array
 * entries that are not objects are skipped. The getters hand out the order's own lists, not
 * copies, so a caller that edits them edits the order.
 */
package com.xiaomi.shop.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An order of the legacy screens: id, fee, status (3 = paid) with its text, when it was made,
 * its products and its tracking steps. Read from "data" of the order reply.
 */
public class Order {

    /**
     * One product line of the order; prices stay as the strings the reply held.
     */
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

    /**
     * One tracking step: when it happened and its text, both as given in order_track.
     */
    public static class OrderTrack {
        public String mTime;
        public String mText;
    }

    public static class OrderExpress {
        public String mExpressName;
        public String mExpressSN;
    }

    /**
     * One delivery of the order; mDeliveExpress is null when its entry had no express object.
     */
    public static class DeliverOrder {
        public String mDeliverId;
        public OrderExpress mDeliveExpress;
    }

    /**
     * mPickupLonLat is the lonlat string as sent, not split into numbers.
     */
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
    /**
     * Created empty here so the getters never return null even when valueOf finds no product or
     * track arrays.
     */
    private ArrayList<ProductBrief> mProducts = new ArrayList<ProductBrief>();
    private ArrayList<OrderTrack> mTracks = new ArrayList<OrderTrack>();
    private String mConsignee;
    private String mConsigneePhone;
    private String mConsigneeAddress;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mInvoiceInfo;
    private String mDeliveryTime;
    private boolean mMihomeBuy;
    private String mOriginalPrice;
    private String mReducePrice;
    private String mShipmentExpense;
    private PickupInfo mPickupInfo;
    private ArrayList<String> mNexts = new ArrayList<String>();
    private ArrayList<DeliverOrder> mDeliverOrders = new ArrayList<DeliverOrder>();

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Parses the fee string on each call; an empty, missing or non-numeric fee gives 0, e.g.
     * "12.50" gives 12.5 and "" gives 0.
     */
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

    /**
     * Returns the same text as getOrderStatusInfo.
     */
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

    /**
     * Returns the same list as getProducts.
     */
    public ArrayList<ProductBrief> getProductList() {
        return mProducts;
    }

    public String getConsignee() {
        return mConsignee;
    }

    public String getConsigneePhone() {
        return mConsigneePhone;
    }

    public String getConsigneeAddress() {
        return mConsigneeAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getInvoiceInfo() {
        return mInvoiceInfo;
    }

    public String getDeliveryTime() {
        return mDeliveryTime;
    }

    public boolean isMihomeBuy() {
        return mMihomeBuy;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public String getReducePrice() {
        return mReducePrice;
    }

    public String getShipmentExpense() {
        return mShipmentExpense;
    }

    /** Where the order is picked up, or null when it is delivered. */
    public PickupInfo getPickupInfo() {
        return mPickupInfo;
    }

    /** The steps the order may take next, e.g. "PAY_MONEY", "CANCLE_ORDER". */
    public ArrayList<String> getNexts() {
        return mNexts;
    }

    public ArrayList<DeliverOrder> getDeliverOrderList() {
        return mDeliverOrders;
    }

    /** The order in a reply's "data"; null when the result is not OK or there is none. */
    public static Order valueOf(JSONObject json) {
        // A failed result and a reply without a "data" object are both answered with null, so
        // callers must check before use.
        JSONObject data = Tags.isJSONResultOK(json) ? json.optJSONObject("data") : null;
        if (data == null) {
            return null;
        }
        Order order = new Order();
        // optString yields an empty string for a missing key, so the string fields are never null
        // after parsing.
        order.mOrderId = data.optString("order_id");
        order.mFee = data.optString("fee");
        // A missing or non-numeric order_status reads as 0.
        order.mOrderStatus = data.optInt("order_status");
        order.mOrderStatusInfo = data.optString("order_status_info");
        order.mAddTime = data.optString("add_time");
        JSONArray products = data.optJSONArray("product");
        // The products != null test in the loop condition lets a missing product array yield no
        // products instead of failing.
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (p != null) {
                // product_count defaults to 1 when the key is absent, so a line without a count
                // still counts one item.
                order.mProducts.add(new ProductBrief(p.optString("product_id"), p.optString("product_name"),
                        p.optString("price"), p.optInt("product_count", 1), p.optString("image_url"),
                        p.optString("subtotal")));
            }
        }
        order.mConsignee = data.optString("consignee");
        order.mConsigneePhone = data.optString("tel");
        order.mConsigneeAddress = data.optString("address");
        order.mProvince = data.optString("province");
        order.mCity = data.optString("city");
        order.mDistrict = data.optString("district");
        order.mInvoiceInfo = data.optString("invoice_info");
        order.mDeliveryTime = data.optString("delivery_time");
        // False when is_mihome_buy is missing.
        order.mMihomeBuy = data.optBoolean("is_mihome_buy");
        order.mOriginalPrice = data.optString("original_price");
        order.mReducePrice = data.optString("reduce_price");
        order.mShipmentExpense = data.optString("shipment_expense");
        // mPickupInfo stays null unless pickup_info is an object, which getPickupInfo relies on.
        JSONObject pickup = data.optJSONObject("pickup_info");
        if (pickup != null) {
            order.mPickupInfo = new PickupInfo();
            order.mPickupInfo.mPickupName = pickup.optString("name");
            order.mPickupInfo.mPickupTel = pickup.optString("tel");
            order.mPickupInfo.mPickupAddress = pickup.optString("address");
            order.mPickupInfo.mPickupLonLat = pickup.optString("lonlat");
        }
        JSONArray nexts = data.optJSONArray("next");
        for (int i = 0; nexts != null && i < nexts.length(); i++) {
            // Next steps keep the order of the next array.
            order.mNexts.add(nexts.optString(i));
        }
        JSONArray delivers = data.optJSONArray("deliver_order");
        for (int i = 0; delivers != null && i < delivers.length(); i++) {
            JSONObject d = delivers.optJSONObject(i);
            if (d != null) {
                DeliverOrder deliver = new DeliverOrder();
                deliver.mDeliverId = d.optString("deliver_id");
                // Without an express object the delivery is still added, with mDeliveExpress left
                // null.
                JSONObject e = d.optJSONObject("express");
                if (e != null) {
                    deliver.mDeliveExpress = new OrderExpress();
                    deliver.mDeliveExpress.mExpressName = e.optString("express_name");
                    deliver.mDeliveExpress.mExpressSN = e.optString("express_sn");
                }
                order.mDeliverOrders.add(deliver);
            }
        }
        JSONArray tracks = data.optJSONArray("order_track");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            // Non-object entries of order_track are skipped; the rest keep the reply's order.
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
