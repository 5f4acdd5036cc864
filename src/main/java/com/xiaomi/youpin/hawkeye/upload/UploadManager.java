/*
 * Batch upload of stored records: startBatchUpload runs uploadAll on the shared single background
 * thread. uploadAll checks for a context, a configured IUpload and an allowed network, then turns
 * each not-yet-uploaded record into a string map and passes it to the IUpload along with the
 * record id. The device and app JSON is built once and cached under the instance lock. Removing
 * uploaded records is left to the IUpload implementation.
 */
package com.xiaomi.youpin.hawkeye.upload;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.xiaomi.youpin.hawkeye.HawkEye;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;
import com.xiaomi.youpin.hawkeye.utils.AsyncThreadTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 批量上报：把存储里未上报的记录逐条交给配置的 IUpload，上报成功的记录由上报实现删除
 */
public class UploadManager {

    /**
     * One Gson instance is reused for every record; it serializes the whole record object into the
     * statinfo parameter.
     */
    private final Gson mGson = new Gson();
    private String mSystemStr;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final UploadManager sInstance = new UploadManager();
    }

    public static UploadManager getInstance() {
        return Holder.sInstance;
    }

    /** 设备与应用信息（json），随每条记录上报 */
    public synchronized String getSystemStr() {
        // The JSON is built once and cached even if an exception cut it short. If the context was
        // null, width and height are left out and stay out for the rest of the process.
        if (mSystemStr == null) {
            JSONObject json = new JSONObject();
            try {
                Context context = HawkEye.getContext();
                json.put("os", Build.VERSION.RELEASE);
                json.put("model", Build.MODEL);
                json.put("brand", Build.BRAND);
                json.put("appVersion", HawkEye.getHawkEyeConfig().getAppVersion());
                json.put("appId", HawkEye.getHawkEyeConfig().getAppId());
                if (context != null) {
                    json.put("width", context.getResources().getDisplayMetrics().widthPixels);
                    json.put("height", context.getResources().getDisplayMetrics().heightPixels);
                }
            } catch (Exception ignored) {
            }
            mSystemStr = json.toString();
        }
        return mSystemStr;
    }

    public void startBatchUpload() {
        AsyncThreadTask.execute(new Runnable() {
            @Override
            public void run() {
                uploadAll();
            }
        });
    }

    /**
     * True only when the active network is Wi-Fi; a missing connectivity service or no active
     * network counts as not Wi-Fi.
     */
    private static boolean isWifi(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** @return 交给上报实现的记录数 */
    public int uploadAll() {
        Context context = HawkEye.getContext();
        IUpload upload = HawkEye.getHawkEyeConfig().getUpload();
        if (context == null || upload == null) {
            return 0;
        }
        // Unless mobile-data upload is enabled in the config, a batch runs only on Wi-Fi and
        // otherwise returns 0.
        if (!HawkEye.getHawkEyeConfig().isUploadWith4G() && !isWifi(context)) {
            return 0;
        }
        List<BaseInfo> infos = StorageManager.getInstance().getAllNotUploadData();
        if (infos == null) {
            return 0;
        }
        int count = 0;
        for (BaseInfo info : infos) {
            HashMap<String, String> params = new HashMap<>();
            params.put(UploadConstants.PARAM_KEY_TIMESTAMP, String.valueOf(info.timestamp));
            params.put(UploadConstants.PARAM_KEY_STATTYPE, info.mStatType == null ? "" : info.mStatType);
            params.put(UploadConstants.PARAM_KEY_STATINFO, mGson.toJson(info));
            // A record's own system JSON takes priority; otherwise the cached device JSON is sent.
            params.put(UploadConstants.PARAM_KEY_SYSTEM, info.systemJson == null ? getSystemStr() : info.systemJson);
            params.put(UploadConstants.PARAM_KEY_PLATFORM, info.platform == null ? "Android" : info.platform);
            if (info.ukey != null) {
                params.put(UploadConstants.PARAM_KEY_DISTINCT_ID, info.ukey);
            }
            // Only records whose upload call returns true are counted, so with DefaultUploadImpl
            // the result is always 0.
            if (upload.upload(context, info.id, params)) {
                count++;
            }
        }
        return count;
    }
}
