/*
 * Offers statistics actions to hybrid pages: count events, free-form logs, network quality
 * samples, named traces and extra base properties for Sensors Data. Each action reads its
 * Gson-built parameter object and forwards the values to StatUtils, MiStatSdk or
 * SensorsDataManager. It answers Response.SUCCESS, or an InvalidParamResponse when a required
 * value is missing or empty. No state is kept between calls.
 */
package com.xiaomi.jr.feature.stats;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;
import com.xiaomi.jr.stats.sensorsdata.SensorsDataManager;
import com.xiaomi.jr.stats.MiStatSdk;
import com.xiaomi.jr.stats.StatUtils;

import java.util.HashMap;
import java.util.Map;

@Feature("Stats")
public class Stats extends HybridFeature {

    @Action(paramClazz = RecordEventParam.class)
    public Response recordEvent(Request<RecordEventParam> request) {
        // The json field arrives as a string and is turned into a map by Utils.jsonToMap before it
        // is recorded as event parameters.
        StatUtils.recordCountEvent(HybridUtils.getContext(request),
                request.getParam().category,
                request.getParam().key,
                Utils.jsonToMap(request.getParam().json));
        return Response.SUCCESS;
    }

    @Action(paramClazz = String.class)
    public Response recordLog(Request<String> request) {
        // The raw string is recorded as a count event with category and key both "log" and a
        // single "log" entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("log", request.getParam());
        StatUtils.recordCountEvent(HybridUtils.getContext(request),
                "log",
                "log",
                params);
        return Response.SUCCESS;
    }

    @Action(paramClazz = RecordNetQualityParam.class)
    public Response recordNetQuality(Request<RecordNetQualityParam> request) {
        RecordNetQualityParam qualityParam = request.getParam();
        // TextUtils.isEmpty covers both a missing and an empty URL, so either case rejects the
        // request before anything is tracked.
        if (TextUtils.isEmpty(qualityParam.url)) {
            return new Response.InvalidParamResponse(request, "url should not be null");
        }
        StatUtils.trackNetEvent(qualityParam.url,
                qualityParam.resultType,
                qualityParam.responseCode,
                qualityParam.statusCode,
                qualityParam.retryCount,
                qualityParam.exception,
                qualityParam.duration);
        return Response.SUCCESS;
    }

    @Action(paramClazz = Event.class)
    public Response trace(Request<Event> request) {
        String eventName = request.getParam().eventName;
        Map<String, String> eventDetail = request.getParam().eventDetail;

        // The same event goes to both recorders; MiStatSdk receives a null first argument here.
        StatUtils.recordCountEventV2(eventName, eventDetail);

        MiStatSdk.recordCountEvent(null, eventName, eventDetail);

        return Response.SUCCESS;
    }

    @Action(paramClazz = Map.class)
    public Response appendBaseProperties(Request<Map> request) {
        Map properties = request.getParam();
        // An empty map is rejected so that only real properties reach SensorsDataManager.
        if (properties.isEmpty()) {
            return new Response.InvalidParamResponse(request,
                    "params should contain at least one key-value");
        }
        SensorsDataManager.get().appendBaseProperties(properties);
        return Response.SUCCESS;
    }

    /**
     * Argument of trace; eventDetail becomes the event's key-value details in both recorders.
     */
    private static class Event {
        @SerializedName("eventName")
        public String eventName;
        @SerializedName("eventDetail")
        public Map<String, String> eventDetail;
    }

    /**
     * Argument of recordEvent, where json is a JSON object in string form.
     */
    private static class RecordEventParam {
        @SerializedName("category")
        String category;
        @SerializedName("key")
        String key;
        @SerializedName("json")
        String json;
    }

    /**
     * Gson leaves primitive fields at zero when their keys are absent, so missing counts and
     * durations are tracked as 0.
     */
    private static class RecordNetQualityParam {
        @SerializedName("url")
        String url;
        @SerializedName("resultType")
        int resultType;
        @SerializedName("responseCode")
        int responseCode;
        @SerializedName("statusCode")
        int statusCode;
        @SerializedName("retryCount")
        int retryCount;
        @SerializedName("exception")
        String exception;
        @SerializedName("duration")
        long duration;
    }
}
