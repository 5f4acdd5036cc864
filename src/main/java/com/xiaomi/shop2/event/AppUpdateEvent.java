/*
 * Carries an update progress percentage and a status code taken from the STATUS_ constants, which
 * run from 0 to 4.
 */
package com.xiaomi.shop2.event;

public class AppUpdateEvent {
    public static final int STATUS_STOP = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;

    public int mPercent;
    public int mStatus = STATUS_STOP;

    /**
     * Leaves mStatus at its initializer STATUS_STOP (0), so an event built this way reports the
     * stopped status.
     */
    public AppUpdateEvent(int percent) {
        mPercent = percent;
    }

    public AppUpdateEvent(int percent, int status) {
        mPercent = percent;
        mStatus = status;
    }
}
