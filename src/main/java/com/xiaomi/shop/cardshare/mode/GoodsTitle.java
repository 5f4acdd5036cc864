/*
 * Copies the product block of a ShareData poster into a flat object of public fields.
 */
package com.xiaomi.shop.cardshare.mode;

import com.xiaomi.shop.sharelib.entity.ShareData;

import java.util.ArrayList;

public class GoodsTitle {
    public String name;
    public String product_desc;
    public ArrayList<String> product_desc_array;
    public float price;
    public float market_price;
    public String productID;
    public String goods_id;
    public String commodity_id;
    public String desc_policy;


    /**
     * Returns null when the ShareData, its poster or the poster's product is missing, so callers
     * must null-check. Otherwise it copies each field one to one, renaming product_id to productID
     * and converting the description array through ShareData.getArrayList.
     */
    public static GoodsTitle getGoodsTitleByShareData(ShareData shareData) {
        if (shareData == null || shareData.poster == null || shareData.poster.poster_product == null)
            return null;
        ShareData.PosterProduct posterPayload = shareData.poster.poster_product;
        GoodsTitle title = new GoodsTitle();
        title.name = posterPayload.name;
        title.product_desc = posterPayload.product_desc;
        title.product_desc_array = ShareData.getArrayList(posterPayload.product_desc_array);
        title.price = posterPayload.price;
        title.market_price = posterPayload.market_price;
        title.productID = posterPayload.product_id;
        title.goods_id = posterPayload.goods_id;
        title.commodity_id = posterPayload.commodity_id;
        title.desc_policy = posterPayload.desc_policy;
        return title;
    }
}
