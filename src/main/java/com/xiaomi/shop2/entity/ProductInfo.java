/*
 * Product list payload: a category name, a total count kept as a String, and lists of nested
 * Product, StarProduct and AdaptModel records. Unlike the other entities, it carries no JSONField
 * annotations, so any JSON binding must use the field names themselves as keys.
 */
package com.xiaomi.shop2.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfo implements Serializable {
    private static final long serialVersionUID = -4789016662405100630L;

    public static class Product {
        public String image_url;
        public String product_id;
        public String product_name;
        /**
         * Prices are Strings kept as min and max pairs, with market prices in a separate pair.
         */
        public String price_max;
        public String price_min;
        public String market_price_min;
        public String market_price_max;
        public String url;

        public boolean is_cos;

        //单个商品的全屏标识
        public boolean isFullScreen;

        public String display_type;
    }

    public static class StarProduct {
        public String image_url;
        public String link_url;
        public boolean full_screen;
        public String open_type;
    }

    public static class AdaptModel {
        public String id;
        public String name;
        /**
         * Defaults to true, so when the input gives no enable value the model stays enabled.
         */
        public boolean enable = true;

    }

    public String cate_name;
    public String total_count;

    public ArrayList<Product> product;

    public ArrayList<StarProduct> star_product;

    public ArrayList<AdaptModel> adapt_list;
}
