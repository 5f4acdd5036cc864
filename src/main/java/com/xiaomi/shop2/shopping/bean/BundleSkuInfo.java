/*
 * Holds the identifiers of one item inside a bundle. When a bundle comes first in the selection
 * list, SkuSelectManager uses this item's sku as the key, or its goods_id when sku is null.
 */
package com.xiaomi.shop2.shopping.bean;

public class BundleSkuInfo {
    public String commodity_id;
    public String goods_id;
    public String page_id;
    public String product_id;
    public String sku;

    @Override
    public String toString() {
        return "ComboSkuInfo{" +
                "commodity_id='" + commodity_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", page_id='" + page_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", sku='" + sku + '\'' +
                '}';
    }
}
