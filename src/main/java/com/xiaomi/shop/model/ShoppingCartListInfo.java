package com.xiaomi.shop.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A cart as the legacy screens list it: rows (Item) of a type, each cart row holding its product
 * (CartListNode) parsed from a cart item {product_id, product_name, price, num, subtotal, image_url}.
 */
public class ShoppingCartListInfo {
    private ArrayList<Item> mItems = new ArrayList<Item>();

    public ArrayList<Item> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<Item> items) {
        mItems = items;
    }

    public static Item.CartListNode parseShoppingCartListItem(JSONObject json) {
        Item.CartListNode node = new Item.CartListNode();
        node.mProductId = json.optString("product_id");
        node.mProductName = json.optString("product_name", json.optString("name"));
        node.mPrice = json.optString("price");
        node.mCount = json.optInt("num", json.optInt("count"));
        node.mSubtotal = json.optString("subtotal");
        node.mImageUrl = json.optString("image_url");
        return node;
    }

    public static class Item {
        /** Row type; 3 is a product row of the cart. */
        private int mType;
        private CartListNode mNode;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public CartListNode getNode() {
            return mNode;
        }

        public void setNode(CartListNode node) {
            mNode = node;
        }

        public static class CartListNode {
            public String mProductId;
            public String mProductName;
            public String mPrice;
            public int mCount;
            public String mSubtotal;
            public String mImageUrl;
        }
    }
}
