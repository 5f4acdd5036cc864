/*
 * Stores a browsing history of products, one JSON-serialized Record per commodity id as the key.
 * There is a single process-wide instance. Its key-value store is resolved lazily through
 * reflection and falls back to ordinary SharedPreferences under the same file name. Saving a new
 * id when 100 or more entries exist first evicts the entry with the smallest timestamp, so the
 * store stays bounded. Reads parse every stored value back into a Record.
 */
package com.xiaomi.react.packages.modules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.privacy.PrivacyUtil;
import com.xiaomi.shop2.util.JSONUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LocalHistoryRecordManager {

    public static final String FILE_NAME = "LOCAL_HISTORY_PREF";
    private final Context mApplicationContext;
    /**
     * Created on the first getInstance call. Later calls ignore their context argument.
     */
    private static LocalHistoryRecordManager INSTANCE;
    private SharedPreferences mSharedPreferences;

    public static LocalHistoryRecordManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LocalHistoryRecordManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalHistoryRecordManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private LocalHistoryRecordManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.mApplicationContext = context.getApplicationContext();
    }

    /**
     * Resolved once and then reused from the field. A store class is looked up by name, and its
     * factory is invoked through PrivacyUtil. Any exception in that chain falls back to the
     * application's SharedPreferences named by FILE_NAME.
     */
    private SharedPreferences getSP() {
        if (mSharedPreferences == null) {
            try {
                Class<?> clazz = Class.forName("com.xiaomi.shop2.mmkv.MMKV");
                Method mE = clazz.getMethod("mmkvWithID", String.class, int.class);
                Field singleProcessMode1 = clazz.getField("SINGLE_PROCESS_MODE");
                mSharedPreferences = (SharedPreferences) PrivacyUtil.invoke(mE, null, FILE_NAME, singleProcessMode1);

            } catch (Exception e) {
                // 获取不到工具类的 前使用 原有 sp
                mSharedPreferences = ShopApp.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            }
        }
        return mSharedPreferences;
    }

    /**
     * 插入一条足迹记录
     *
     * @param record record 为空则不处理
     */
    public void saveRecord(Record record) {
        if (null == record || TextUtils.isEmpty(record.commodity_id))
            return;
        SharedPreferences sp = getSP();
        // An id already stored is overwritten in place. The entry count does not grow, so no
        // eviction is needed.
        if (sp.contains(record.commodity_id)) {
            innerSave(record.commodity_id, record);
            return;
        }
        // Example: with 100 entries, saving a new id removes the oldest one first, so the store
        // holds 100 again after the save.
        if (100 <= sp.getAll().size()) {
            removeFirstRecord();
        }
        innerSave(record.commodity_id, record);
    }

    /**
     * 删除最前面加入的一条产品记录
     */
    private void removeFirstRecord() {
        ArrayList<Record> recordList = getAllRecord();
        if (null == recordList || 0 == recordList.size()) {
            return;
        }
        // compareTo orders by descending timestamp, so after sorting the last element is the
        // record with the smallest timestamp.
        Collections.sort(recordList);
        getSP().edit().remove(recordList.get(recordList.size() - 1).commodity_id).commit();
    }

    private void innerSave(String commodityId, Record record) {
        // commit writes synchronously, so a following getAll or contains sees the change.
        getSP().edit().putString(commodityId, JSONUtil.format(record)).commit();
    }

    /**
     * 从足迹列表中删除指定的产品记录
     *
     * @param record record 为空则不处理
     */
    public void removeRecord(Record record) {
        if (null == record)
            return;
        getSP().edit().remove(record.commodity_id).commit();
    }

    /**
     * 清除所有的足迹记录
     */
    public void clearRecord() {
        getSP().edit().clear().commit();
    }

    /**
     * 获取指定product_id 产品的足迹
     *
     * @param commodityId 产品id
     * @return 如果id为空或者不存在则返回null
     */
    public Record getRecord(String commodityId) {
        String itemString = getSP().getString(commodityId, "");
        if (!TextUtils.isEmpty(itemString)) {
            return JSONUtil.parse(itemString, Record.class);
        }
        return null;
    }

    /**
     * 获取所有的足迹记录
     *
     * @return 保证结果不空
     */
    public ArrayList<Record> getAllRecord() {
        ArrayList<Record> list = new ArrayList<>();
        // Assumes every value in this store is a String. A value of another type would fail this
        // cast when it is read.
        Map<String, String> recordMap = (Map<String, String>) getSP().getAll();
        Set<String> keySet = recordMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            list.add(JSONUtil.parse(recordMap.get(key), Record.class));
        }
        return list;
    }

    /**
     * Fields are serialized by JSONUtil as the stored value. The timestamp drives eviction order.
     */
    public static class Record implements Comparable<Record> {
        public String commodity_id;
        public String name;
        public String price;
        public String market_price;
        public String img_url;
        public long timestamp;

        public Record setCommodity_id(String commodity_id) {
            this.commodity_id = commodity_id;
            return this;
        }

        public Record setName(String name) {
            this.name = name;
            return this;
        }

        public Record setPrice(String price) {
            this.price = price;
            return this;
        }

        public Record setMarket_price(String market_price) {
            this.market_price = market_price;
            return this;
        }

        public Record setImg_url(String img_url) {
            this.img_url = img_url;
            return this;
        }

        public Record setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public int compareTo(@NonNull Record o) {
            // The arguments are reversed to sort in descending order, newest first. Equal
            // timestamps compare as 0.
            return Long.compare(o.timestamp, this.timestamp);
        }
    }
}
