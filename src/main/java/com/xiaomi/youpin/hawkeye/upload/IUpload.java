package com.xiaomi.youpin.hawkeye.upload;

import android.content.Context;

import java.util.HashMap;

/**
 * Both callback-free overloads report the result only through the returned boolean.
 */
public interface IUpload {

    /**
     * upload data
     *
     * @param context context
     * @return true on success, false otherwise
     */
    public boolean upload(Context context, HashMap<String, String> params);

    /**
     * The callback receives the same outcome asynchronously.
     */
    public boolean upload(Context context, HashMap<String, String> params, OnUploadCallback callback);

    public boolean upload(Context context, int statType, HashMap<String, String> params);

}
