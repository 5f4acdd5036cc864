/*
 * Gives JavaScript access to two locally stored histories: browsed products, held by
 * LocalHistoryRecordManager, and search keywords, held by HistoryUtils. Read methods turn the
 * stored data into bridge arrays and pass them to the success callback. Delete methods remove
 * products by id or clear every keyword. Each method takes a success and a failure callback, but
 * failure is invoked only on the missing-ids and null-keyword-list paths.
 */
package com.xiaomi.react.packages.modules;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.react.packages.modules.utils.HistoryUtils;
import com.xiaomi.react.packages.modules.utils.LocalHistoryRecordManager;
import com.xiaomi.shop2.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MiRNLocalDataModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MiRNLocalDataModule";
    /**
     * Context passed to the storage helpers, which are fetched again on every call through
     * getInstance(mContext).
     */
    private final ReactApplicationContext mContext;

    public MiRNLocalDataModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    @SuppressLint("NewApi")
    public void getBrowsingHistoryProductList(ReadableMap params, final Callback successCallback, Callback failureCallback) {
        String userId = params.getString("user_id");

        ArrayList<LocalHistoryRecordManager.Record> list = LocalHistoryRecordManager.getInstance(mContext).getAllRecord();
        // Newest records first
        list.sort(new Comparator<LocalHistoryRecordManager.Record>() {
            @Override
            public int compare(LocalHistoryRecordManager.Record record, LocalHistoryRecordManager.Record t1) {
                // The arguments are swapped, so the larger timestamp sorts first: timestamps 100
                // and 200 come out as 200, then 100.
                return Double.compare(t1.timestamp, record.timestamp);
            }
        });
        WritableArray writableArray = Arguments.createArray();
        for (int i = 0; i < list.size(); i++) {
            LocalHistoryRecordManager.Record record = list.get(i);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("product_id", record.commodity_id);
            writableMap.putDouble("timestamp", record.timestamp);
            writableMap.putString("user_id", userId);
            // JSON mirror of the record. The stored texts are quoted and escaped (a missing one
            // becomes ""), price is written as a string, timestamp as a bare number, and the last
            // four keys are always empty strings.
            String sb = "{" +
                    "\"productId\":" + JSONObject.quote(record.commodity_id) + ",\"imageUrl\":" + JSONObject.quote(record.img_url) +
                    ",\"name\":" + JSONObject.quote(record.name) +
                    ",\"price\":" + JSONObject.quote(record.price) + "," +
                    "\"timestamp\":" + record.timestamp + "," +
                    "\"productDesc\":\"\"," +
                    "\"productSpec\":\"\"," +
                    "\"shortLink\":\"\"," +
                    "\"goodsId\":\"\"" +
                    "}";
            // The full JSON text of each record is written to the log.
            Log.i(TAG, "sb=" + sb);
            writableMap.putString("json_content", sb);

            writableArray.pushMap(writableMap);
        }

        successCallback.invoke(writableArray);
    }

    @ReactMethod
    public void deleteBrowsingHistoryProduct(ReadableMap params, Callback successCallback, Callback failureCallback) {
        // When product_ids is missing, failure is reported and nothing is removed.
        ReadableArray product_ids = params.getArray("product_ids");
        if (product_ids == null) {
            failureCallback.invoke("获取的product_ids为空");
            return;
        }

        for (int i =0; i < product_ids.size(); i++) {
            String id = product_ids.getString(i);
            // The probe record has only commodity_id set, so the manager has only the id to match
            // on.
            LocalHistoryRecordManager.getInstance(mContext).removeRecord(new LocalHistoryRecordManager.Record().setCommodity_id(id));
        }

        // Runs after every id has been processed. An empty id array removes nothing and still
        // succeeds.
        successCallback.invoke();
    }

    @ReactMethod
    public void getSearchHistoryWordSuccessCallback(Callback successCallback, Callback failureCallback) {
        // A null list goes to the failure callback. An empty list succeeds with an empty array.
        List<String> list = HistoryUtils.getList(mContext);
        if (list == null) {
            failureCallback.invoke("获取历史搜索关键词为空");
        } else {
            WritableArray array = Arguments.createArray();
            for (int i = 0; i < list.size(); i++) {
                array.pushString(list.get(i));
            }

            successCallback.invoke(array);
        }
    }

    @ReactMethod
    public void deleteSearchHistoryWordSuccessCallback(Callback successCallback, Callback failureCallback) {
        // Clears every keyword without checking anything, then answers with an empty array, the
        // same shape the read method returns.
        HistoryUtils.clear(mContext);
        successCallback.invoke(Arguments.createArray());
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
