/*
 * Stores browse-history records as JSON strings in one key-value store, keyed by commodity_id and
 * capped at 100 entries. The store is created lazily from an MMKV class found by reflection, with
 * platform SharedPreferences as the fallback. saveRecord overwrites an existing key, or, when the
 * store is full, evicts the record with the oldest timestamp before adding. Reads parse the JSON
 * back into Record objects, and one process-wide instance holds the application context.
 */
package com.xiaomi.shop2.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.privacy.PrivacyUtil;
import com.xiaomi.shop2.util.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class LocalHistoryRecordManager {

    public static final String FILE_NAME = "LOCAL_HISTORY_PREF";

    private static LocalHistoryRecordManager INSTANCE;
    private final Context mApplicationContext;

    private LocalHistoryRecordManager(Context applicationContext) {
        mApplicationContext = applicationContext.getApplicationContext();
    }

    /**
     * Double-checked locking: the first caller's context fixes the instance, and contexts passed
     * on later calls are ignored.
     */
    public static LocalHistoryRecordManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LocalHistoryRecordManager.class) {
                if (INSTANCE == null) INSTANCE = new LocalHistoryRecordManager(context);
            }
        }
        return INSTANCE;
    }

    private SharedPreferences mSharedPreferences;
    private SharedPreferences getSP() {
        if (mSharedPreferences == null) {
            try {
                // Any exception while finding the class or invoking mmkvWithID falls through to
                // the private SharedPreferences file of the same name; the result is cached for
                // later calls.
                Class<?> mmkvClass = Class.forName("com.xiaomi.shop2.mmkv.MMKV");
                mSharedPreferences = (SharedPreferences) PrivacyUtil.invoke(mmkvClass.getMethod("mmkvWithID", String.class, int.class), null, FILE_NAME, mmkvClass.getField("SINGLE_PROCESS_MODE"));
            } catch (Exception e) {
                mSharedPreferences = ShopApp.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            }
        }
        return mSharedPreferences;
    }

    public void saveRecord(Record record) {
        // Records without a commodity_id are dropped, since that id is the storage key.
        if (record == null || TextUtils.isEmpty(record.commodity_id)) {
            return;
        }
        final SharedPreferences sp = getSP();
        //如果已存在,直接覆盖
        boolean exists = sp.contains(record.commodity_id);
        // Overwriting an existing id keeps the count unchanged, so the cap is not checked.
        if (exists) {
            innerSave(record.commodity_id, record);
            return;
        }
        //不存在,如果总数达到100,先删除日期最老的一条
        int recordsCount = sp.getAll().size();
        // Example: with 100 stored ids, a new id evicts the oldest entry (99 left) and is then
        // saved, giving 100 again.
        if (recordsCount >= 100) {
            removeFirstRecord();
        }
        //保存新纪录
        innerSave(record.commodity_id, record);
    }

    private void removeFirstRecord() {
        ArrayList<Record> records = getAllRecord();
        if (records == null || records.size() == 0) return;
        try {
            // compareTo puts the newest first, so the last element is the oldest and is removed.
            Collections.sort(records);
            Record removeRecord = records.get(records.size() - 1);
            // Exceptions here are swallowed, so saveRecord still stores the new record.
            getSP().edit().remove(removeRecord.commodity_id).commit();
        } catch (Exception e) {
            //ignore
        }

    }

    private void innerSave(String key, Record record) {
        // commit writes synchronously; BrowseHistoryUtil runs it off the calling thread.
        getSP().edit().putString(key, JSONUtil.format(record)).commit();
    }

    public void removeRecord(Record record) {
        if (record == null) return;
        getSP().edit().remove(record.commodity_id).commit();
    }

    public void removeRecord(String key) {
        if (TextUtils.isEmpty(key)) return;
        getSP().edit().remove(key).commit();
    }

    public void clearRecord() {
        getSP().edit().clear().commit();
    }

    /**
     * @param key
     * @return 可能为null
     */
    public Record getRecord(String key) {
        // A missing key gives the "" default, which returns null instead of parsing.
        String data = getSP().getString(key, "");
        if (!TextUtils.isEmpty(data)) {
            return JSONUtil.parse(data, Record.class);
        }
        return null;
    }

    public ArrayList<Record> getAllRecord() {
        ArrayList<Record> list = new ArrayList<>();
        // Each stored value is cast to String and parsed; the list follows the store's key order,
        // not time order.
        Map<String, ?> allData = getSP().getAll();
        for (String key : allData.keySet()) {
            Record data = JSONUtil.parse((String) allData.get(key), Record.class);
            list.add(data);
        }
        return list;
    }

    /**
     * Sorting by compareTo places records newest first.
     */
    public static class Record implements Comparable<Record> {
        public String commodity_id;
        public String goods_id;
        public String name;
        public String price;
        public String market_price;
        public String img_url;
        public long timestamp;

        public Record setCommodity_id(String commodity_id) {
            this.commodity_id = commodity_id;
            return this;
        }

        public Record setGoods_id(String goods_id) {
            this.goods_id = goods_id;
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

        /*
        时间越新(大)的排在越前面
         */
        @Override
        public int compareTo(Record another) {
            // Null sorts after any record.
            if (another == null) {
                return -1;//抽风了,随便排一个前面
            }
            if (this.timestamp > another.timestamp) {
                return -1;
            } else if (this.timestamp == another.timestamp) {
                return 0;
            } else {
                return 1;
            }

        }
    }
}
