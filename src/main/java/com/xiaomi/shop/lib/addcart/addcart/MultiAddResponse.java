/*
 * Holds the reply to adding several items at once, with one result per item, and reduces that list
 * to one success flag or one error message.
 */
package com.xiaomi.shop.lib.addcart.addcart;

import android.text.TextUtils;

import com.xiaomi.shop2.util.ArrayUtils;

import java.util.ArrayList;

public class MultiAddResponse {

    public static class ItemResult {
        public String itemId;
        public String product_id;
        public boolean result;
        public String msg;
    }

    public ArrayList<ItemResult> result;
    public int count;
    public String captcha_type;

    /**
     * A null or empty list counts as success; otherwise one item with result false fails the whole
     * reply.
     */
    public boolean isSuccess() {
        if (ArrayUtils.checkArrayEmpty(result)) {
            return true;
        }

        for (ItemResult itemResult : result) {
            if (!itemResult.result) {
                return false;
            }
        }

        return true;
    }

    /**
     * Prefers the failure message of the first item whose product_id equals id; if that item
     * succeeded or has no message, falls back to the first failed item that has a message, else
     * returns "".
     */
    public String getErrorMsg(String id) {
        if (ArrayUtils.checkArrayEmpty(result)) {
            return "";
        }
        for (ItemResult itemResult : result) {
            if (itemResult == null) {
                continue;
            }
            if (!TextUtils.equals(id, itemResult.product_id)) {
                continue;
            }

            if (!itemResult.result && !TextUtils.isEmpty(itemResult.msg)) {
                return itemResult.msg;
            }

            // 找到关注的商品，但是商品添加非失败
            break;
        }

        for (ItemResult itemResult : result) {
            if (itemResult == null) {
                continue;
            }

            if (!itemResult.result && !TextUtils.isEmpty(itemResult.msg)) {
                return itemResult.msg;
            }
        }

        return "";
    }
}
