package com.xiaomi.jr.stats;

import android.content.Context;

import java.util.Map;

/**
 * The module's count events: recorded through DeprecatedMifiStatUtils (recordCountEvent and its
 * HTTP requester).
 */
public class StatUtils extends DeprecatedMifiStatUtils {
    public static void recordCountEvent(Context context, int categoryId, int eventId, Map<String, String> params) {
        recordCountEvent(context, context.getString(categoryId), context.getString(eventId), params);
    }

    /**
     * A screen's count event with the page's "from" and "source" (when given) among its params.
     */
    public static void recordCountEvent(Context context, String category, String name, Map<String, String> params,
                                        String from, String source) {
        Map<String, String> all = params != null ? new java.util.HashMap<>(params) : new java.util.HashMap<>();
        if (from != null) {
            all.put("from", from);
        }
        if (source != null) {
            all.put("source", source);
        }
        recordCountEvent(context, category, name, all);
    }

    public static void recordCountEventV2(String eventName, Map<String, String> params) {
        MiFiStatUtils.recordCountEvent(eventName, params, null);
    }

    public static void recordCountEventV2(String eventName, Map<String, String> params, Map<String, String> extraData) {
        MiFiStatUtils.recordCountEvent(eventName, params, extraData);
    }

    /**
     * A page's request quality (from the "Stats" feature's recordNetQuality) goes to the net
     * availability track.
     */
    public static void trackNetEvent(String url, int resultType, int responseCode, int statusCode,
                                     int retryCount, String exception, long duration) {
        MiStatSdk.trackNetAvailable(url, resultType, responseCode, statusCode, retryCount, exception, duration);
    }
}
