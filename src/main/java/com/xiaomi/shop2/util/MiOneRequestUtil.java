/*
 * Sends a call to the MiOne host by appending methodName to its base URL and queues it, uncached,
 * on the shared request queue. The body is a JSON array of an empty object followed by an object
 * holding the given arguments. The result arrives through listener, parsed as clazz.
 */
package com.xiaomi.shop2.util;

import com.android.volley.Response;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.MiOneRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiOneRequestUtil {
    public static <T> void doRequest(String methodName,HashMap<String, Object> args, Class<T> clazz, Response.Listener<T> listener) {
        JSONArray miOneRequestJson = new JSONArray();
        JSONObject empty = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            if (args != null) {
                for (Map.Entry<String, Object> e : args.entrySet()) {
                    // putOpt skips entries whose key or value is null. A JSONException, for
                    // example from a NaN or infinite Double, ends the loop, so later entries are
                    // left out but the request is still sent.
                    params.putOpt(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        miOneRequestJson.put(empty);
        miOneRequestJson.put(params);
        MiOneRequest<T> request = MiOneRequest.<T> builder().setUrl(HostManager.getMioneHost() + methodName).setMiOneRequestJson(miOneRequestJson.toString()).setClass(clazz).setShouldCache(false)
                .setListner(listener).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

}
