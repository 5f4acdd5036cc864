/*
 * Sends a performance event to one analytics backend, chosen by build type.
 */
package com.xiaomi.jr.web.audit;

import com.xiaomi.jr.common.GeneralConfiguration;
import com.xiaomi.jr.common.utils.Constants;
import com.xiaomi.jr.stats.OneTrackStat;
import com.xiaomi.jr.stats.sensorsdata.SensorsDataManager;

import java.util.Map;

public class WebPerformanceStatUtil {

    private static final String KEY_SDK_REPORT = "webAuditSdkReport";

    public static void stat(String eventName, Map<String, String> params) {
        if (Constants.IS_SDK_BUILD) {
            // SDK builds report only when the webAuditSdkReport switch is on; otherwise the event
            // is dropped.
            if (!GeneralConfiguration.getBoolean(KEY_SDK_REPORT, false)) {
                return;
            }
            OneTrackStat.recordCountEvent(null, eventName, params);
        } else {
            SensorsDataManager.get().trackEvent(eventName, params);
        }
    }
}
