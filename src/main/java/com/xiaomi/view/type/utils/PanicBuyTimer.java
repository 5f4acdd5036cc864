package com.xiaomi.view.type.utils;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * Works out where each flash-sale session stands against the server clock (start and end times in
 * seconds, the server time taken when the answer arrived) and tells the listener; then waits for
 * the session's next change (the last hour before the start, the last minute, the start, the end,
 * midnight) and tells it again.
 */
public class PanicBuyTimer {

    /** The countdown is shown from this long before the start. */
    static final long COUNT_DOWN_TIME = 60 * 60 * 1000L;
    static final long MINUTE = 60 * 1000L;

    public interface PanicBuyTimerListener {
        /** Starts after tomorrow. */
        void onFeatureDay(HomeSectionItem item);

        /** Starts tomorrow, more than the countdown time away. */
        void onTomorrowDay(HomeSectionItem item);

        /** Starts today, more than the countdown time away. */
        void onToday(HomeSectionItem item);

        /** Starts within the countdown time. */
        void onCountDownBegin(HomeSectionItem item);

        /** Starts within a minute. */
        void onBeginInMinute(HomeSectionItem item);

        /** Running. */
        void onActiveBegin(HomeSectionItem item);

        /** Over. */
        void onActiveEnd(HomeSectionItem item);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PanicBuyTimerListener mListener;

    public void setListener(PanicBuyTimerListener listener) {
        mListener = listener;
    }

    public void start(HomeSectionItem item) {
        executeTask(item, true);
    }

    /**
     * Tells the listener where the item stands now; with schedule set, also again at its next
     * change.
     */
    public void executeTask(final HomeSectionItem item, boolean schedule) {
        if (item == null || mListener == null) {
            return;
        }
        long now = ServerTimerUtils.getCurrentTime(item.mServerTime * 1000L, item.mLocalResponseTime);
        long start = item.mStartTime * 1000L;
        long end = item.mEndTime * 1000L;
        long next;
        if (end > 0 && now >= end) {
            mListener.onActiveEnd(item);
            return;
        } else if (now >= start) {
            mListener.onActiveBegin(item);
            next = end > 0 ? end : -1;
        } else if (start - now <= MINUTE) {
            mListener.onBeginInMinute(item);
            next = start;
        } else if (start - now <= COUNT_DOWN_TIME) {
            mListener.onCountDownBegin(item);
            next = start - MINUTE;
        } else {
            if (ServerTimerUtils.isToday(start, now)) {
                mListener.onToday(item);
            } else if (ServerTimerUtils.isToday(start, now + 24 * 60 * MINUTE)) {
                mListener.onTomorrowDay(item);
            } else {
                mListener.onFeatureDay(item);
            }
            next = Math.min(start - COUNT_DOWN_TIME, now + ServerTimerUtils.getTodayLastTime(now));
        }
        if (schedule && next >= 0) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    executeTask(item, true);
                }
            }, this, android.os.SystemClock.uptimeMillis() + Math.max(0, next - now));
        }
    }

    /** Drops every waiting update. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(this);
    }
}
