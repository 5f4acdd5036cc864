/*
 * Holds one Volley request queue for plugin file downloads and queues one download request per
 * call. init must run before downloadPlugin, because mRequestQueue is created only there. Each
 * request is a non-cached GET that writes to the given local file and reports the File to the
 * listener.
 */
package com.xiaomi.shop2.plugin.provider;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.xiaomi.shop2.io.http.RequestQueueManager;

import java.io.File;
import java.util.HashMap;

class PluginQueueManager extends RequestQueueManager {
    private final String TAG = "PluginQueueManager";
    private static PluginQueueManager pluginInstance = null;

    PluginQueueManager() {

    }

    public static PluginQueueManager getInstance() {
        // The instance is created on first call and reused afterwards.
        if (null == pluginInstance) {
            pluginInstance = new PluginQueueManager();
        }
        return pluginInstance;
    }

    @Override
    public void init(Context context) {
        this.mContext = context;

        // Instantiate the RequestQueue.
        mRequestQueue = Volley.newRequestQueue(context, Volley.createStack(), 1);
    }

    public void downloadPlugin(String path, HashMap<String, String> params, String localFileName,
            Request.Priority priority, int pluginPriority, Response.Listener<File> listener) {
        try {
            PluginFileDownloadQuest request = PluginFileDownloadQuest
                    .builder()
                    .setUrl(path)
                    .setRequestBody(params != null ? params.toString().getBytes("utf-8") : null)
                    .setListner(listener)
                    .setMethod(Request.Method.GET)
                    .setShouldCache(false)
                    .setTag(TAG)
                    .setPriority(priority)
                    .setPluginPriority(pluginPriority)
                    .setFileLocalPath(localFileName)
                    .build();

            // 10 s timeout, 2 retries, backoff multiplier 1.0, so each retry keeps the same 10 s
            // timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            mRequestQueue.add(request);

        } catch (Exception e) {
            // If building fails, the request is not queued and nothing here calls the listener.
            e.printStackTrace();
        }
    }

}
