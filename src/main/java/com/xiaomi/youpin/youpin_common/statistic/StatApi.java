/*
 * Sends collected statistics records to the server. A caller hands uploadStatV2 a JSON array and
 * an optional CallBack, and the array's text becomes a POST body. YouPinHttpsApi's asynchronous
 * request then reports back through the CallBack. One shared instance is reached through
 * getInstance.
 */
package com.xiaomi.youpin.youpin_common.statistic;

import com.google.gson.JsonElement;
import com.xiaomi.youpin.network.bean.NetError;
import com.xiaomi.youpin.network.bean.NetRequest;
import com.xiaomi.youpin.youpin_network.YouPinHttpsApi;
import com.xiaomi.youpin.youpin_network.callback.RequestAsyncCallback;
import com.xiaomi.youpin.youpin_network.callback.YouPinJsonParser;

import org.json.JSONArray;

/**
 * 打点上报：a batch of records posted as a JSON array through the store network client.
 */
public class StatApi {
    /**
     * With setIsPathStartWithApp(false), YouPinHttpsApi appends this path directly to its host,
     * with no "/app" segment in between.
     */
    public static final String STAT_V2_PATH = "/mtop/stat/v2/upload";
    private static volatile StatApi sInstance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static StatApi getInstance() {
        if (sInstance == null) {
            synchronized (StatApi.class) {
                if (sInstance == null) {
                    sInstance = new StatApi();
                }
            }
        }
        return sInstance;
    }

    public void uploadStatV2(JSONArray records, final CallBack callBack) {
        NetRequest request = new NetRequest.Builder()
                .method(NetRequest.METHOD_POST)
                .path(STAT_V2_PATH)
                .setIsPathStartWithApp(false)
                .setRequestBodyContent(records.toString())
                .build();
        // Cache is off, so each call goes to the network; null params leave the body as the array
        // text set above.
        YouPinHttpsApi.getInstance().sendAsyncRequest(null, request, false, new YouPinJsonParser<String>() {
            @Override
            public String parse(JsonElement jsonElement) {
                // The payload comes back as its raw JSON text, or as "" when the response had
                // none.
                return jsonElement == null ? "" : jsonElement.toString();
            }
        }, new RequestAsyncCallback<String, NetError>() {
            @Override
            public void onSuccess(String data, boolean changed) {
                // Both callbacks are optional; with a null CallBack the upload still runs and its
                // result is dropped.
                if (callBack != null) callBack.onSuccess(data);
            }

            @Override
            public void onFailure(NetError error) {
                if (callBack != null) callBack.onFailed(error.getCode(), error.getDetail());
            }
        });
    }

    public interface CallBack {
        void onSuccess(String response);

        void onFailed(int code, String msg);
    }
}
