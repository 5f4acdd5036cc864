package com.xiaomi.mirn_sdk.statistic.apm.base;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Time stamps of page events, shared by all trackers and keyed by event name.
 */
public abstract class BaseTimestampTracker {

    public static final Map<String, Long> mEventTimestampMap = new ConcurrentHashMap<>();

    public abstract long getTimeCost();

    protected abstract void recycle();

    public void addTimestamp(String event) {
        mEventTimestampMap.put(event, SystemClock.elapsedRealtime());
    }

    public boolean haveTimestamp(String event) {
        return mEventTimestampMap.containsKey(event);
    }

    /** The stamp of the event, or 0 when it has none. */
    public long getTimestamp(String event) {
        Long t = mEventTimestampMap.get(event);
        return t == null ? 0 : t;
    }

    public void removeTimestamp(String event) {
        mEventTimestampMap.remove(event);
    }
}
