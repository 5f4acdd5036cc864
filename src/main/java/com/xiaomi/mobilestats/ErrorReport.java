/*
 * Builds error reports for failed network requests, plugin calls and soft-reference lookups, and
 * hands them to YPDStatUtil.statOnOther as "INFO" events. Every path first asks canReport.
 * canReport requires a remote switch from MiShopSkyWheelController and a sliding-window quota. The
 * quota allows at most MAX_COUNT accepted reports within MAX_COUNT_TIME seconds, tracked as
 * timestamps in the static times list. All callers share that one list, so reports of every kind
 * draw on the same quota.
 */
package com.xiaomi.mobilestats;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.abtest.MiShopSkyWheelController;
import com.xiaomi.shop2.io.http.ShopApiError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class ErrorReport {

    private static final String TAG = "ErrorReport";
    /**
     * Window length in seconds; it is compared with timestamps taken as currentTimeMillis / 1000.
     */
    private static final long MAX_COUNT_TIME = 300;
    /**
     * Not final: refreshMaxCount replaces it with the remote value before every quota check.
     */
    private static int MAX_COUNT = 30;
    /**
     * Second-resolution timestamps of accepted reports, oldest first, so getFirst is the start of
     * the current window.
     */
    private static LinkedList<Integer> times = new LinkedList<>();
    private static final String spmC_SoftRefL = "SoftRefL";

    public static void statVolleyException(Request<?> request, VolleyError error) {
        Throwable throwable = error;
        try {
            JSONObject params = new JSONObject();
            params.put("url", request.getUrl());
            params.put("queued_time", request.getWaitTime());
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                params.put("network_time", networkResponse.networkTimeMs);
                params.put("status_code", networkResponse.statusCode);
            }
            Map<String, String> requestHeaders = request.getHeaders();
            if (requestHeaders != null) {
                params.put("traceId", requestHeaders.get("traceId"));
            }
            // A VolleyError usually wraps the real failure, so the cause is reported instead of
            // the wrapper when one exists.
            if (error.getCause() != null) {
                throwable = error.getCause();
            }
            // Unknown-host, timeout and ShopApiError failures keep only their one-line toString.
            // Any other throwable is sent with its full stack trace.
            String errorMessage = throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException || throwable instanceof ShopApiError ? throwable.toString() : Log.getStackTraceString(throwable);
            params.put("statck", errorMessage);
            String jsonString = params.toString();
            if (canReport()) {
                Log.i(TAG, jsonString);
                // canReport has already used a quota slot at this point. In the background the
                // report is logged but not uploaded, and the slot stays used.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("params", jsonString);
                    YPDStatUtil.statOnOther("INFO", "http", "", "", "", map);
                }
            } else {
                // The new Exception makes the throttled log entry carry the caller's stack.
                Log.i(TAG, "report ignore " + jsonString, new Exception());
            }
        } catch (Throwable e) {
            Log.i(TAG, "statVolleyException", e);
        }
    }

    /**
     * Sends only a one-line description (the cause's toString, or the exception's), never a stack.
     * If map is null, the JSON is not attached and statOnOther receives null.
     */
    public static void statPluginException(HashMap<String, String> map, String functionType, Exception exception) {
        try {
            JSONObject params = new JSONObject();
            if (exception != null) {
                Throwable cause = exception.getCause();
                String errorMessage = cause != null ? cause.toString() : exception.toString();
                params.put("statck", errorMessage);
            }
            params.put("ext_functionType", functionType);
            String jsonString = params.toString();
            if (canReport()) {
                if (map != null) {
                    map.put("params", jsonString);
                }
                YPDStatUtil.statOnOther("INFO", "plugin", "", "", "", map);
            }
        } catch (Exception e) {
            Log.i("statPluginException", "statPluginException   Exception", e);
        }
    }


    public static void statSoftRefException(String methName, String url, String errorMessage, Exception e) {
        try {
            HashMap<String, String> params = new HashMap<>();
            putValue(params, "methName", methName);
            putValue(params, "url", url);
            putValue(params, "errorMessage", errorMessage);
            // With a cause, its toString is sent. Without one, getMessage is used, and a null or
            // empty message leaves "statck" out.
            if (e != null) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    putValue(params, "statck", cause.toString());
                } else {
                    putValue(params, "statck", e.getMessage());
                }
            }
            if (canReport()) {
                YPDStatUtil.statOnOther("INFO", "http", spmC_SoftRefL, "", "", params);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Skips the entry for a null map, an empty key or an empty value, so reports never carry blank
     * fields.
     */
    private static void putValue(Map<String, String> params, String key, String value) {
        try {
            if (params != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canReport() {
        // Short-circuits: when the remote switch is off, checkTime is not called and no quota slot
        // is used.
        return MiShopSkyWheelController.getInstance().isUploadError() && checkTime();
    }

    // 判断是否在单位时间内到达MAX_COUNT
    private static boolean checkTime() {
        // The limit is refreshed first so that the trim below applies a lowered limit at once.
        refreshMaxCount();
        while (times.size() > MAX_COUNT) {
            times.removeFirst();
        }
        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000);
        // Below the limit, the call is accepted and recorded; with MAX_COUNT 30, the first 30
        // calls pass.
        if (times.size() < MAX_COUNT) {
            times.addLast(currentTimeSeconds);
            return true;
        }
        // Full list: the call is judged against the oldest entry. If the oldest is at t=1000 and
        // now is 1250, 250 < 300 rejects without recording. At 1300 it is accepted, the oldest is
        // dropped and 1300 appended.
        int last = times.getFirst();
        if (currentTimeSeconds - last < MAX_COUNT_TIME) {
            return false;
        }
        times.removeFirst();
        times.addLast(currentTimeSeconds);
        return true;
    }

    /**
     * A remote value of 0 or more replaces MAX_COUNT. A negative value or an exception keeps the
     * previous limit.
     */
    private static void refreshMaxCount() {
        try {
            int eventMaxCount = MiShopSkyWheelController.getInstance().getUploadErrorMaxCount();
            if (eventMaxCount > -1) {
                MAX_COUNT = eventMaxCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
