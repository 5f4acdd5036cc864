/*
 * Public-field holder for a product's image URL, id, name, price and sale flag.
 */
package com.xiaomi.shop.model;

public class FavoriteProduct {
    public String imageUrl;
    public String productId;
    public String name;
    public String price;
    public boolean isOnSale;
}
