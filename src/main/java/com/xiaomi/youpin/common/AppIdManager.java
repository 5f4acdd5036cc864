/*
 * Returns one device ID per install and caches it. It looks first in memory, then in the
 * "device_id" preference, and otherwise generates a random UUID and writes it back to the
 * preference.
 */
package com.xiaomi.youpin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.plugin.XmPluginHostApi;

import java.util.UUID;

/**
 * 本机的设备标识：首次取用时生成并存入偏好，之后一直不变
 */
public class AppIdManager {

    private static final String PREF_NAME = "youpin_app_id";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * volatile, so double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile AppIdManager sInstance;

    private String mDeviceId;

    private AppIdManager() {
    }

    public static AppIdManager getInstance() {
        if (sInstance == null) {
            synchronized (AppIdManager.class) {
                if (sInstance == null) {
                    sInstance = new AppIdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * synchronized, so two threads calling this for the first time cannot each generate and store
     * a different UUID.
     */
    public synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        // Without a host context there is no preference store, so the generated ID lives only in
        // memory and a new one is made after the process restarts.
        Context context = XmPluginHostApi.instance() == null ? null : XmPluginHostApi.instance().context();
        SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mDeviceId = sp == null ? null : sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(mDeviceId)) {
            // Yields 32 hex characters: the 36-character UUID string minus its four hyphens.
            mDeviceId = UUID.randomUUID().toString().replace("-", "");
            if (sp != null) {
                sp.edit().putString(KEY_DEVICE_ID, mDeviceId).apply();
            }
        }
        return mDeviceId;
    }
}
