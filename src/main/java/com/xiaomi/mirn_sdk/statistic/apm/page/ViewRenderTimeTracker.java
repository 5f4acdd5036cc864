/*
 * Base render timer keyed by two fixed tags shared by every page: getTimeCost returns end minus
 * start, or 0 when either is missing. ReactViewRefreshTracker and ReactViewRenderTracker override
 * getTimeCost and recycle with per-page tags.
 */
package com.xiaomi.mirn_sdk.statistic.apm.page;

import com.xiaomi.mirn_sdk.statistic.apm.base.BaseTimestampTracker;

public class ViewRenderTimeTracker extends BaseTimestampTracker {

    public static final String EVENT_VIEW_RENDER_START = "event_view_render_start";
    public static final String EVENT_VIEW_RENDER_END = "event_view_render_end";

    @Override
    public long getTimeCost() {
        if (haveTimestamp(EVENT_VIEW_RENDER_START) && haveTimestamp(EVENT_VIEW_RENDER_END)) {
            long start = getTimestamp(EVENT_VIEW_RENDER_START);
            long end = getTimestamp(EVENT_VIEW_RENDER_END);
            return end - start;
        }
        return 0;
    }


    public void viewRenderStart() {
        addTimestamp(EVENT_VIEW_RENDER_START);
    }

    public void viewRenderEnd() {
        addTimestamp(EVENT_VIEW_RENDER_END);
    }


    @Override
    protected void recycle() {

        removeTimestamp(EVENT_VIEW_RENDER_START);
        removeTimestamp(EVENT_VIEW_RENDER_END);
    }
}
