/*
 * Describes one selected item or bundle for stat payloads; SkuSelectManager reads sku, then
 * bundle_skus, then goods_id to pick the item's key.
 */
package com.xiaomi.shop2.shopping.bean;

import java.util.List;

/**
 * 商品信息类
 */

public class SkuInfo {
    public String commodity_id;  //商品编号
    public String goods_id;      //现货编号
    public String page_id;       //埋点信息
    public String product_id;    //套装编号
    /**
     * Defaults to 1, so an entry sent without setting it counts as one piece.
     */
    public int count = 1;              //加购件数
    public String sku;           //SKU信息
    public List<BundleSkuInfo> bundle_skus;    //套装中的商品列表

    @Override
    public String toString() {
        return "SkuInfo{" +
                "commodity_id='" + commodity_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", page_id='" + page_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", sku='" + sku + '\'' +
                ", bundle_skus=" + bundle_skus +
                '}';
    }
}
