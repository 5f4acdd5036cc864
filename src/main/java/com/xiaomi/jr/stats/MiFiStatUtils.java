/*
 * Packs an event name, caller params and optional extra data into one Gson JSON string and posts
 * it, with StatParams.getFrom(), through the installed requester; without a requester nothing is
 * sent.
 */
package com.xiaomi.jr.stats;

import com.google.gson.Gson;
import com.xiaomi.jr.common.StatParams;

import java.util.HashMap;
import java.util.Map;

public class MiFiStatUtils {
    private static final Gson sGson = new Gson();
    private static MiFiStatHttpRequester sHttpRequester;

    public static void setHttpRequester(MiFiStatHttpRequester httpRequester) {
        sHttpRequester = httpRequester;
    }

    public static void recordCountEvent(String eventName, Map<String, String> params, Map<String, String> extraData) {
        Map<String, Object> data = new HashMap<>();
        data.put("eventName", eventName);

        if (params != null) {
            // Params sit flat beside eventName, so a params key "eventName" replaces the name,
            // while extraData stays nested: {"eventName":"pay","a":"1","extraData":{"b":"2"}}.
            data.putAll(params);
        }

        if (extraData != null) {
            data.put("extraData", extraData);
        }

        HashMap<String, String> postData = new HashMap<>();
        postData.put("data", sGson.toJson(data));
        postData.put("from", StatParams.getFrom());

        if (sHttpRequester != null) {
            sHttpRequester.post(postData);
        }
    }
}
