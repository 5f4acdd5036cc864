/*
 * Parses a response listing goods into ReviewInfo entries holding goods id, name, image, price,
 * arrival time and a comment flag, and exposes the price as formatted text through Utils.Money.
 */
package com.xiaomi.shop.model;

import com.xiaomi.shop.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewInfo {
    public static final int COMMENT_OK = 1;
    private String mGoodsId;
    private String mGoodsName;
    private Image mGoodsImage;
    private double mPrice;
    private String mArriveTime;
    private int mIsComment;

    public ReviewInfo(String goodsId, String goodsName, Image goodsImage, double price, String arriveTime, int isComment) {
        mGoodsId = goodsId;
        mGoodsName = goodsName;
        mGoodsImage = goodsImage;
        mPrice = price;
        mArriveTime = arriveTime;
        mIsComment = isComment;
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public Image getGoodsImage() {
        return mGoodsImage;
    }

    /**
     * The price is stored as a double and formatted by Utils.Money.valueOf only when asked for.
     */
    public String getPrice() {
        return Utils.Money.valueOf(mPrice);
    }

    public int getIsComment() {
        return mIsComment;
    }

    public String getArriveTime() {
        return mArriveTime;
    }

    /**
     * Uses opt reads throughout, so a missing text key gives "", a missing shop_price gives NaN,
     * and a missing isComment gives 0.
     */
    private static ReviewInfo valueOf(JSONObject oneData) {
        String goodsId = oneData.optString("goods_id");
        String goodsName = oneData.optString("goods_name");
        String imageUrl = oneData.optString("goods_img");
        double price = oneData.optDouble("shop_price");
        String arriveTime = oneData.optString("arrive_time");
        int isComment = oneData.optInt("isComment");
        return new ReviewInfo(goodsId, goodsName, new Image(imageUrl), price, arriveTime, isComment);
    }

    /**
     * Returns null when the result is not OK or "data" / "goodsList" is absent; otherwise it adds
     * one entry per goodsList element, in array order.
     */
    public static ArrayList<ReviewInfo> valueOfList(JSONObject json) {
        ArrayList<ReviewInfo> list = null;
        if (Tags.isJSONResultOK(json)) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                JSONArray listJson = dataJson.optJSONArray("goodsList");
                if (listJson != null) {
                    list = new ArrayList<ReviewInfo>();
                    int length = listJson.length();
                    for (int i = 0; i < length; i++) {
                        list.add(valueOf(listJson.optJSONObject(i)));
                    }
                }
            }
        }
        return list;
    }
}
