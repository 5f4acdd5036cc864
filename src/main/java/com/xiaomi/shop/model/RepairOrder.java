/*
 * Turns repair-service JSON responses into RepairOrder objects in two shapes. fromRepairList
 * builds one summary per service from its first service item, keeping the goods name and image.
 * fromRepairView builds one detailed order with product briefs from getProducts and progress
 * tracks from getTracks. Both parsers return null unless Tags.isJSONResultOK accepts the response.
 * Apart from the constructor, the fields are filled only through setters, so each parser leaves
 * the fields it does not read as null.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only fromRepairList sets mGoodsName and mImage, and only fromRepairView sets mProducts and
 * mTracks, so getters for the other set return null.
 */
public class RepairOrder {
    private String mServiceId;
    private String mOrderId;
    private String mAddTime;
    private String mGoodsName;
    private String mStatusString;
    private Image mImage;
    private ArrayList<Order.ProductBrief> mProducts;
    private ArrayList<Order.OrderTrack> mTracks;

    public RepairOrder(String serviceId) {
        mServiceId = serviceId;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        this.mAddTime = addTime;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public void setGoodsName(String goodsName) {
        this.mGoodsName = goodsName;
    }

    public String getStatusString() {
        return mStatusString;
    }

    public void setStatusString(String statusString) {
        this.mStatusString = statusString;
    }

    public Image getImage() {
        return mImage;
    }

    /**
     * Wraps the URL string in a new Image on every call; getImage returns null until this has been
     * called.
     */
    public void setImage(String image) {
        this.mImage = new Image(image);
    }

    public void setProducts(ArrayList<Order.ProductBrief> products) {
        this.mProducts = products;
    }

    public ArrayList<Order.ProductBrief> getProducts() {
        return mProducts;
    }

    public void setTracks(ArrayList<Order.OrderTrack> tracks) {
        this.mTracks = tracks;
    }

    public ArrayList<Order.OrderTrack> getTracks() {
        return mTracks;
    }

    /**
     * Returns null when the result is not OK; otherwise returns a list, possibly empty, holding
     * one summary per data entry that has at least one service item. A missing required key throws
     * JSONException and abandons the whole list.
     */
    public static ArrayList<RepairOrder> fromRepairList(JSONObject json)
            throws JSONException {
        ArrayList<RepairOrder> list = null;
        if (Tags.isJSONResultOK(json)) {

            JSONArray dataJson = json.getJSONArray("data");
            if (dataJson != null) {
                list = new ArrayList<RepairOrder>();

                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject one = dataJson.getJSONObject(i);
                    if (one != null) {
                        JSONObject firstProduct = null;

                        // "serviceitems" may come either as an object keyed by id or as an array
                        JSONObject productlist = one.optJSONObject("serviceitems");
                        if(productlist == null) {
                            JSONArray productArrayList = one.optJSONArray("serviceitems");
                            // An entry with no "serviceitems" in either form is skipped with
                            // continue, so the list can be shorter than the data array.
                            if(productArrayList == null) {
                                continue;
                            }
                            firstProduct = productArrayList.getJSONObject(0);
                        } else {
                            // An object form with no keys is skipped the same way.
                            if(!productlist.keys().hasNext()) {
                                continue;
                            }
                            // keys() returns a fresh iterator here, so next() yields the same
                            // first key that the hasNext check above saw; that key's value becomes
                            // the product used for the summary.
                            firstProduct = productlist.getJSONObject(productlist.keys().next());
                        }

                        JSONObject product = firstProduct.getJSONObject("product");
                        if(product != null) {
                            JSONObject imageurls = product.getJSONObject("image_url");
                            if(imageurls != null) {
                                String orderId = one.getString("order_id");
                                String serviceId = one.getString("service_id");
                                String addTime = one.getString("add_time");
                                String statusString = one.getString("service_status");
                                String goodsName = firstProduct.getString("goods_name");
                                // Only the "180" entry of image_url is kept as the summary image.
                                String imageUrl = imageurls.getString("180");

                                RepairOrder order = new RepairOrder(serviceId);
                                order.setOrderId(orderId);
                                order.setAddTime(addTime);
                                order.setGoodsName(goodsName);
                                order.setStatusString(statusString);
                                order.setImage(imageUrl);

                                list.add(order);
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds product briefs with opt reads, so missing text fields become empty strings. An entry
     * is skipped if it is not an object, has no "product" object, or has no "image_url" object.
     * The literal 1 is passed as the fourth constructor argument for every brief.
     */
    public static ArrayList<Order.ProductBrief> getProducts(JSONArray json) throws JSONException {
        ArrayList<Order.ProductBrief> list = new ArrayList<Order.ProductBrief>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject one = json.optJSONObject(i);
            JSONObject product = one == null ? null : one.optJSONObject("product");
            if(product != null) {
                String productId = product.optString("product_id");
                String productName = product.optString("product_name");
                String productPrice = product.optString("market_price");
                String totalPrice = one.optString("subtotal");
                JSONObject images = product.optJSONObject("image_url");
                if(images != null) {
                    String productImage = images.optString("180");
                    list.add(new Order.ProductBrief(productId, productName, productPrice, 1, productImage, totalPrice));
                }
            }
        }

        // Returns null instead of an empty list, for example when all three entries lack
        // image_url, so callers must null-check getProducts.
        if (list.size()==0) list = null;
        return list;
    }

    /**
     * Requires data.service with order_id, service_id, currentStatus, serviceitem, servicelog and
     * add_time; any missing key throws JSONException. Goods name and image stay unset, and
     * products can be null when getProducts finds nothing.
     */
    public static RepairOrder fromRepairView(JSONObject json) throws JSONException {
        RepairOrder order = null;
        if (Tags.isJSONResultOK(json)) {

            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson != null) {
                JSONObject service = dataJson.getJSONObject("service");
                String orderId = service.getString("order_id");
                String serviceId = service.getString("service_id");
                String statusString = service.getString("currentStatus");
                ArrayList<Order.ProductBrief> products = getProducts(service.getJSONArray("serviceitem"));
                ArrayList<Order.OrderTrack> tracks = getTracks(service.getJSONObject("servicelog"));
                String addTime = service.getString("add_time");

                order = new RepairOrder(serviceId);
                order.setOrderId(orderId);
                order.setStatusString(statusString);
                order.setTracks(tracks);
                order.setProducts(products);
                order.setAddTime(addTime);
            }
        }

        return order;
    }

    /**
     * Collects the values of the servicelog object in the order names() lists its keys. For an
     * empty object, names() gives null and toJSONArray then returns null, so the loop guard yields
     * an empty list instead of failing.
     */
    private static ArrayList<Order.OrderTrack> getTracks(JSONObject jsonObject) throws JSONException {
        JSONArray list = jsonObject.toJSONArray(jsonObject.names());
        ArrayList<Order.OrderTrack> tracks = new ArrayList<Order.OrderTrack>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject one = list.getJSONObject(i);
            // Each value must be an object with operator_text and add_time, or
            // getJSONObject/getString throws.
            Order.OrderTrack t = new Order.OrderTrack();
            t.mText = one.getString("operator_text");
            t.mTime = one.getString("add_time");
            tracks.add(t);
        }

        return tracks;
    }
}
