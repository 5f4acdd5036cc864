/*
 * Records three stamps per page, RN load start, React view render start and render end, and
 * derives durations from them. With stamps 100, 400 and 900, getRNLoadTime gives 300,
 * getRNRenderTime 500 and getTimeCost 800; any pair with a missing stamp gives 0.
 */
package com.xiaomi.mirn_sdk.statistic.apm.page;

public class ReactViewRenderTracker extends ViewRenderTimeTracker {

    public static final String EVENT_RN_LOAD_START = "event_rn_load_start";
    public static final String EVENT_REACT_VIEW_RENDER_START = "event_react_view_render_start";
    public static final String EVENT_REACT_VIEW_RENDER_END = "event_react_view_render_end";

    private final String mStartLoadTag;

    private final String mStartTag;

    private final String mEndTag;

    private final String mPageName;

    public ReactViewRenderTracker(String pageName) {
        mPageName = pageName;
        // The page name comes first in each tag, for example "home_event_rn_load_start", so
        // different pages keep separate stamps.
        mStartLoadTag = mPageName + "_" + EVENT_RN_LOAD_START;
        mStartTag = mPageName + "_" + EVENT_REACT_VIEW_RENDER_START;
        mEndTag = mPageName + "_" + EVENT_REACT_VIEW_RENDER_END;

    }

    @Override
    public long getTimeCost() {
        if (haveTimestamp(mEndTag) && haveTimestamp(mStartLoadTag)) {
            long start = getTimestamp(mStartLoadTag);
            long end = getTimestamp(mEndTag);
            return end - start;
        }
        return 0;
    }


    public long getRNLoadTime() {
        if (haveTimestamp(mStartLoadTag) && haveTimestamp(mStartTag)) {
            long loadStart = getTimestamp(mStartLoadTag);
            long renderStart = getTimestamp(mStartTag);
            return renderStart - loadStart;
        }
        return 0;
    }

    public long getRNRenderTime() {
        if (haveTimestamp(mEndTag) && haveTimestamp(mStartTag)) {
            long start = getTimestamp(mStartTag);
            long end = getTimestamp(mEndTag);
            return end - start;
        }
        return 0;
    }

    public long getStartTimestamp() {
        return getTimestamp(mStartLoadTag);
    }

    public void rnLoadStart() {
        // A new load clears render start and end, so no duration pairs this load with the previous
        // cycle's stamps.
        removeTimestamp(mEndTag);
        removeTimestamp(mStartTag);

        addTimestamp(mStartLoadTag);
    }

    public void reactViewRenderStart() {

        // Clearing end makes render time wait for a fresh end stamp.
        removeTimestamp(mEndTag);

        addTimestamp(mStartTag);
    }

    public void reactViewRenderEnd() {

        addTimestamp(mEndTag);
    }

    @Override
    protected void recycle() {

        // All three stamps are cleared, so every duration method then returns 0.
        removeTimestamp(mStartLoadTag);
        removeTimestamp(mStartTag);
        removeTimestamp(mEndTag);
    }


}
