/*
 * Holds an add-to-cart reply's result flag, captcha type, count and item id.
 */
package com.xiaomi.shop.lib.addcart.addcart;

/**
 * "result": true,
 * "captcha_type": "",
 * "count": 1,
 * "item_id": "2000264291"
 */
public class AddCartResponse {

    public boolean result;

    public String captcha_type;
    public int count;
    public String item_id;
}
