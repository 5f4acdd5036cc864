/*
 * Sends APM data as a GET request whose query string is built from a key-value map. The
 * OkHttpClient comes lazily from YouPinHttpsApi and is reused across calls. The three upload
 * overloads share that client and the same URL builder. They differ only in what follows the
 * response: removing a stored record by id, only logging, or reporting to a callback. Each returns
 * once the call is queued, and the outcome arrives later on OkHttp's callback thread.
 */
package com.xiaomi.shop.yrnsdk.hawkeye;

import android.content.Context;

import com.xiaomi.shop.yrnsdk.core.CoreApi;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;
import com.xiaomi.youpin.hawkeye.upload.IUpload;
import com.xiaomi.youpin.hawkeye.upload.OnUploadCallback;
import com.xiaomi.youpin.hawkeye.utils.HLog;
import com.xiaomi.youpin.youpin_network.YouPinHttpsApi;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YoupinUploadApmImpl implements IUpload {
    public static final String TAG = "YoupinUploadApmImpl";
    public static final String UPLOAD_URL = "https://stat.upload.example/0.gif";

    /**
     * Null until the first upload; if YouPinHttpsApi still yields null, the overload returns false
     * and sends nothing.
     */
    private OkHttpClient mOkHttpClient;


    /**
     * Returns true once the request is queued. Any HTTP response, whatever its status code,
     * deletes the stored record with this id. A network failure leaves the record in storage.
     */
    @Override
    public boolean upload(final Context mContext, final int id, HashMap<String, String> catchMap) {
        if (mOkHttpClient == null) {
            mOkHttpClient = YouPinHttpsApi.getInstance().getOkHttpClient();
        }
        if (mOkHttpClient == null) {
            return false;
        }
        Request request = new Request.Builder().get().url(buildWithParams( catchMap)).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HLog.d(TAG, "upload was fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not read; closing it releases the connection.
                response.close();
                HLog.d(TAG, "upload was success" + ", delete was    " + StorageManager.getInstance().removeUploadedData(id));
            }
        });
        return true;
    }

    /**
     * The outcome is only logged; nothing is removed or reported.
     */
    @Override
    public boolean upload(final Context mContext,  HashMap<String, String> catchMap) {
        if (mOkHttpClient == null) {
            mOkHttpClient = YouPinHttpsApi.getInstance().getOkHttpClient();
        }
        if (mOkHttpClient == null) {
            return false;
        }
        Request request = new Request.Builder().get().url(buildWithParams(catchMap)).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HLog.d(TAG, "upload was fail");
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                HLog.d(TAG, "upload isSuccess  " );
            }
        });
        return true;
    }

    /**
     * callback has no null check and is invoked on OkHttp's callback thread, so it must be
     * non-null.
     */
    @Override
    public boolean upload(final Context mContext, HashMap<String, String> catchMap, OnUploadCallback callback) {
        if (mOkHttpClient == null) {
            mOkHttpClient = YouPinHttpsApi.getInstance().getOkHttpClient();
        }
        if (mOkHttpClient == null) {
            return false;
        }
        Request request = new Request.Builder().get().url(buildWithParams(catchMap)).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HLog.d(TAG, "upload was fail"  );
                callback.uploadFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                HLog.d(TAG, "upload isSuccess  " );
                // Only 2xx status codes count as success; other codes and network errors both
                // reach uploadFail.
                if (response.isSuccessful()) {
                    callback.uploadSuccess();
                } else {
                    callback.uploadFail();
                }
            }
        });
        return true;
    }

    /**
     * Appends the map as a query string to UPLOAD_URL. A null or empty map yields the bare URL and
     * gets no extra fields.
     */
    private String buildWithParams( HashMap<String, String> catchMap){
        StringBuffer url = new StringBuffer();
        url.append(UPLOAD_URL);
        if (catchMap != null && catchMap.size() > 0) {
            try {
                String tempOid = DeviceUtil.getInstance().getOAIDEncode();
                if (tempOid == null) {
                    tempOid = "";
                }
                // Writes into the caller's map, so distinct_id stays in it after the call and
                // replaces any caller value. The value is empty when no OAID is available.
                catchMap.put("distinct_id", tempOid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // cd is added only when CoreApi exists and returns a non-null encrypted user id.
            if (CoreApi.getInstance() != null && CoreApi.getInstance().getMiEncryptedUserId() != null) {
                catchMap.put("cd", CoreApi.getInstance().getMiEncryptedUserId());
            }
            url.append("?");

            List<String> keyList = new ArrayList<>(catchMap.keySet());
            // Case-insensitive sorting gives a stable key order: keys b, A, distinct_id become A,
            // b, distinct_id.
            Collections.sort(keyList, String.CASE_INSENSITIVE_ORDER);

            try {
                for (int i = 0, countLen = keyList.size(); i < countLen; i++) {
                    String key = keyList.get(i);
                    String val = catchMap.get(key);

                    if (val == null) {
                        val = "";
                    }
                    try {
                        // Only values are encoded; keys go in as they are. UTF-8 form encoding
                        // turns "x y" into x+y and "&" into %26.
                        val = URLEncoder.encode(val, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The last pair gets no trailing &, so {A=1, b=x y} plus distinct_id=d gives
                    // ?A=1&b=x+y&distinct_id=d.
                    if (i == keyList.size() - 1) {
                        url.append(String.format("%s=%s", key, val));
                    } else {
                        url.append(String.format("%s=%s&", key, val));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url.toString();
    }

}
