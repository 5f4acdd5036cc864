/*
 * Forwards a frame event and its property map to the OneTrack instance held by MonitorManager. If
 * the manager or its tracker is missing, the event is dropped with an error log rather than
 * queued.
 */
package com.xiaomi.shop2.monitor.fps;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.Log;

import java.util.Map;

/**
 * 埋点上报模块
 */
public class FrameReporter {


    /**
     * Returns null when there is no MonitorManager instance, as well as whatever getsOneTrack
     * returns.
     */
    private static OneTrack getOneTrack() {
        if (MonitorManager.getInstance() == null) return null;
        return MonitorManager.getInstance().getsOneTrack();
    }

    /**
     * 向one_track上报帧数据
     * @param event
     * @param dataMap
     */
    protected static void stat2OneTrack(String event, Map<String, Object> dataMap) {
        OneTrack oneTrack = getOneTrack();
        if (oneTrack == null){
           Log.e("OneTrackReporter","oneTrack is null");
           return;
        }
        oneTrack.track(event, dataMap);
    }
}
