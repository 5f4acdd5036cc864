package com.xiaomi.jr.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.common.utils.MifiLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The finance app's stats: the module's count events (com.xiaomi.jr.stats.StatUtils) with the
 * launch's "from" and "source", and named time records (e.g. splash to start page): started,
 * paused (the time so far is kept), ended (logged and recorded as "cost" in ms) or cancelled.
 */
public class StatUtils extends com.xiaomi.jr.stats.StatUtils {
    private static final String TAG = "StatUtils";

    /** Per record: [0] time accumulated before the running stretch, [1] start of the running stretch (0: paused). */
    private static final Map<String, long[]> sRecords = new HashMap<>();

    public static String getStartpageToTabLoadedKey(String tabId, boolean fromCache) {
        return "startpage_to_tab_loaded_" + tabId + (fromCache ? "_cache" : "");
    }

    public static synchronized void startRecordTime(String key) {
        long[] record = sRecords.get(key);
        if (record == null) {
            sRecords.put(key, new long[]{0, SystemClock.elapsedRealtime()});
        } else if (record[1] == 0) {
            record[1] = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void pauseRecordTime(String key) {
        long[] record = sRecords.get(key);
        if (record != null && record[1] != 0) {
            record[0] += SystemClock.elapsedRealtime() - record[1];
            record[1] = 0;
        }
    }

    public static synchronized void cancelRecordTime(String key) {
        sRecords.remove(key);
    }

    public static synchronized boolean isRecordInProgress(String key) {
        return sRecords.containsKey(key);
    }

    /**
     * Ends the record: its time (ms) is logged and recorded under the record's name; a record never
     * started does nothing.
     */
    public static void endRecordTimeInHuman(String key) {
        long cost;
        synchronized (StatUtils.class) {
            long[] record = sRecords.remove(key);
            if (record == null) {
                return;
            }
            cost = record[0] + (record[1] != 0 ? SystemClock.elapsedRealtime() - record[1] : 0);
        }
        MifiLog.d(TAG, key + " costs " + cost + " ms");
        Map<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(cost));
        recordCountEventV2(key, params);
    }

    public static void recordCountEvent(String category, String event, Map<String, String> params,
                                        String from, String source) {
        recordCountEvent(AppContextProvider.getContext(), category, event, params, from, source);
    }

    public static void recordCountEvent(Context context, String category, String event,
                                        Map<String, String> params, String from, String source) {
        Map<String, String> all = params != null ? new HashMap<>(params) : new HashMap<>();
        if (!TextUtils.isEmpty(from)) {
            all.put("from", from);
        }
        if (!TextUtils.isEmpty(source)) {
            all.put("source", source);
        }
        recordCountEvent(context, category, event, all);
    }
}
