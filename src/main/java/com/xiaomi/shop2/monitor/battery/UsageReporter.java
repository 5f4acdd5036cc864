/*
 * Sends CPU-usage events through the OneTrack instance held by MonitorManager. statError reports
 * failures with acquire_succeed false and the stack trace, while the subclass sends successful
 * samples through the same stat2OneTrack path. When no OneTrack is available the event is logged
 * and dropped.
 */
package com.xiaomi.shop2.monitor.battery;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UsageReporter {

    public static final String ERROR_READ_CORE_FAILED = "read cpu core info failed.";

    public static void statError(CalculateResultCollector.CalculateResult result) {
        if (result == null){
            return;
        }
        Map<String, Object> params = new HashMap<>(3);
        params.put("acquire_succeed", false);
        params.put("stack_trace", result.mStackTrace);
        stat2OneTrack("cpu_usage_event", params);
    }

    /**
     * Returns null when MonitorManager has no instance, and stat2OneTrack then skips the event.
     */
    protected static OneTrack getOneTrack(){
        if (MonitorManager.getInstance() == null){
            return null;
        }
        return MonitorManager.getInstance().getsOneTrack();
    }

    protected static void stat2OneTrack(String event, Map<String, Object> params) {
        OneTrack oneTrack = getOneTrack();
        if (oneTrack == null){
            Log.e("OneTrackReporter","oneTrack is null");
            return;
        }
        oneTrack.track(event, params);
    }
}
