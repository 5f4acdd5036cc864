/*
 * Forwards stat reports to a single replaceable handler, with the event ID chosen by which report
 * method is called. It also builds data maps that merge system information with caller values.
 * Until setStatHandler is called, reports go to a no-op handler and are dropped.
 */
package com.xiaomi.mirn_sdk.stat;

import android.content.Context;

import com.xiaomi.mirn_sdk.context.RnEnvContext;

import java.util.HashMap;
import java.util.Map;

public class StatManager {

    /**
     * 上报事件用
     */
    private static IStatHandler sStatHandler = new IStatHandler() {
        @Override
        public void report(String eventId, String label, HashMap<String, Object> data) {

        }
    };

    public static void setStatHandler(IStatHandler statHandler) {
        if (statHandler != null) {
            sStatHandler = statHandler;
        }
    }

    public static void reportMiRNEvent(String label, Map<String, ?> data) {
        // The data is copied into a new HashMap so the handler gets the type its interface
        // requires; null data is passed on as null.
        sStatHandler.report(StatEvent.EVENT_ID_MIRN_EVENT, label, data == null ? null : new HashMap<String, Object>(data));
    }

    public static void reportMiRNProfile(String label, Map<String, ?> data) {
        sStatHandler.report(StatEvent.EVENT_ID_MIRN_PROFILE, label, data == null ? null : new HashMap<String, Object>(data));
    }

    public static void reportMiRNError(String label, Map<String, ?> data) {
        sStatHandler.report(StatEvent.EVENT_ID_MIRN_ERROR, label, data == null ? null : new HashMap<String, Object>(data));
    }


    /**
     * System info goes in first, so a caller key with the same name overrides it; null data yields
     * only the system info.
     */
    public static HashMap<String, Object> createStatData(Context context, Map<String, ?> data) {
        HashMap<String, Object> allData = new HashMap<>();
        allData.putAll(RnEnvContext.getSystemInfo(context));
        if (data != null) {
            allData.putAll(data);
        }
        return allData;
    }

    public static HashMap<String, Object> createStatData(Context context, String key, String value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(key, value);
        return createStatData(context, data);
    }
}
