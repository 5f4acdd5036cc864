/*
 * Builds statistics records as JSON objects and keeps their text in an in-memory list. stat
 * assembles one record from its fields, sendNotificationOpenPermRecord is a ready-made stat call
 * for the notification permission, and getRecords hands out a snapshot. The list is shared across
 * threads and guarded by locking on the list itself.
 */
package com.xiaomi.youpin.youpin_common.statistic;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.log.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城打点：记录事件（H5 桥、启动时的通知权限状态）
 */
public class StatManager {

    private static final String TAG = "StatManager";
    private static volatile StatManager sInstance;
    /**
     * Each entry is one record's JSON text; read and write it only under synchronized(mRecords).
     */
    private final List<String> mRecords = new ArrayList<>();

    public static StatManager getInstance() {
        if (sInstance == null) {
            synchronized (StatManager.class) {
                if (sInstance == null) {
                    sInstance = new StatManager();
                }
            }
        }
        return sInstance;
    }

    public void stat(String eventName, String key, String value, String idList, String type, JSONObject props) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", eventName);
            record.put("key", key);
            record.put("value", value);
            record.put("idlist", idList);
            record.put("type", type);
            record.put("props", props);
        } catch (Exception e) {
            // A record that fails to build is logged and dropped, never half-added.
            LogUtils.e(TAG, "stat failed: " + e);
            return;
        }
        synchronized (mRecords) {
            mRecords.add(record.toString());
        }
        LogUtils.d(TAG, record.toString());
    }

    /** 记录通知权限是否打开 */
    public void sendNotificationOpenPermRecord() {
        Context context = BaseCommonHelper.getAppContext();
        if (context == null) {
            // Without an application context the permission cannot be read, so nothing is
            // recorded.
            return;
        }
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // The value is "true" or "false"; idlist is empty and props is an empty object.
        stat("notification_perm", "open", String.valueOf(enabled), "", "app", new JSONObject());
    }

    public List<String> getRecords() {
        synchronized (mRecords) {
            // Returns a copy, so callers can iterate while stat keeps adding.
            return new ArrayList<>(mRecords);
        }
    }
}
