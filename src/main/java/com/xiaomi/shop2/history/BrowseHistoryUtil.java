/*
 * Builds a browse-history record from a map of goods fields and queues its save on a background
 * stage queue. Only String values are taken; any other value becomes an empty string.
 */
package com.xiaomi.shop2.history;

import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;

import java.util.HashMap;

public class BrowseHistoryUtil {
    /**
     * Returns true once the save is queued, not when it completes; returns false for a null map or
     * an empty or non-String commodity_id.
     */
    public static boolean recordGoods(HashMap<String, Object> params) {
        if (params == null) return false;
        final String commodityId = getStringValueByKey("commodity_id",params);
        if (TextUtils.isEmpty(commodityId)) return false;
        // The timestamp is taken now, on the caller's thread, so it records the browse time rather
        // than the later save time.
        final LocalHistoryRecordManager.Record record = new LocalHistoryRecordManager.Record()
                .setCommodity_id(commodityId)
                .setGoods_id(getStringValueByKey("goods_id",params))
                .setName(getStringValueByKey("name",params))
                .setPrice(getStringValueByKey("price",params))
                .setMarket_price(getStringValueByKey("market_price",params))
                .setImg_url(getStringValueByKey("img_url",params))
                .setTimestamp(System.currentTimeMillis());
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                LocalHistoryRecordManager.getInstance(ShopApp.instance).saveRecord(record);
            }
        });
        return true;
    }

    public static String getStringValueByKey(String key, HashMap<String, Object> params) {
        // A null map, an empty key, a missing key or a non-String value such as Integer 42 all
        // yield "".
        if (params == null || TextUtils.isEmpty(key)) return "";
        return params.get(key) instanceof String ? (String)params.get(key) : "";
    }
}
