/*
 * Sends each valid memory sample to OneTrack as a "mishop_android_memory" event, with the sample's
 * snake_case map as its properties.
 */
package com.xiaomi.shop2.monitor.memory;

import android.util.Log;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.shop2.onetrack.MonitorManager;

public class OneTrackReporter implements IMemReporter {

    private static final String MISHOP_ANDROID_MEM_MONITOR = "mishop_android_memory";


    public OneTrackReporter() {

    }

    /**
     * Null or invalid samples are dropped. When no OneTrack is available, the sample is logged as
     * an error and discarded.
     */
    @Override
    public void report(MemInfo info) {
        if (info == null) {
            return;
        }

        if (!info.isValid()) {
            return;
        }

        OneTrack oneTrack = getOneTrack();
        if (oneTrack == null) {
            Log.e("OneTrackReporter", "oneTrack is null");
            return;
        }

        oneTrack.track(MISHOP_ANDROID_MEM_MONITOR, info.toMapData());
    }

    /**
     * Looked up on each report, so a OneTrack set up after this reporter is still used.
     */
    private OneTrack getOneTrack() {
        if (MonitorManager.getInstance() == null) {
            return null;
        }

        return MonitorManager.getInstance().getsOneTrack();
    }


}
