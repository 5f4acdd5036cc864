/*
 * Fallback IUpload that sends nothing: every overload returns false, so records stay in storage,
 * and the callback overload reports failure at once.
 */
package com.xiaomi.youpin.hawkeye.upload;

import android.content.Context;

import com.xiaomi.youpin.hawkeye.utils.HLog;

import java.util.HashMap;

/**
 * 宿主未配置上报时的缺省实现：不上报，记录保留在本地
 */
public class DefaultUploadImpl implements IUpload {

    @Override
    public boolean upload(Context context, HashMap<String, String> params) {
        HLog.d("DefaultUploadImpl", "no upload configured");
        return false;
    }

    @Override
    public boolean upload(Context context, HashMap<String, String> params, OnUploadCallback callback) {
        // A null callback is allowed; the false return alone then signals the failure.
        if (callback != null) {
            callback.uploadFail();
        }
        return false;
    }

    @Override
    public boolean upload(Context context, int id, HashMap<String, String> params) {
        return upload(context, params);
    }
}
