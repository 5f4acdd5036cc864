/*
 * Records named startup milestones with wall-clock timestamps in one shared instance. It then logs
 * and returns, once, the total time from the first milestone to the last and the time between each
 * pair of consecutive milestones. Each milestone method appends one record. pageDIDMounted and
 * pageLoadError also trigger that one-time report, so milestones added afterwards are kept but
 * never reported.
 */
package com.xiaomi.mirn_sdk.stat;

import com.xiaomi.mirn_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MiRNStartTimeTracker {

    private static final String TAG = "MiRNTimeTracker";

    /**
     * Kept in arrival order; print treats index 0 as the start and the last entry as the end.
     */
    private final List<TimerNode> trackFootprint = new ArrayList<>();

    private boolean finished = false;

    public static MiRNStartTimeTracker getInstance() {
        return Holder.instance;
    }

    public void applicationDIDStart() {
        addRecord("Application_Start");
    }

    public void reactStartToInit() {
        addRecord("ReactNativeINIT_Start");
    }

    public void mainActivityDIDStart() {
        addRecord("MainActivity_Start");
    }

    public void mainBundleDIDLoad() {
        addRecord("MainBundle_Loaded");
    }

    public void reactApplicationWillStart() {
        addRecord("RNStartApp_Will_Run");
    }

    public void reactApplicationDIDStart() {
        addRecord("RNStartApp_DID_Run");
    }

    public void pageDIDMounted() {
        addRecord("FirstComponent_Amount");
        print();
    }

    public void pageLoadError() {
        addRecord("FirstComponent_Error");
        print();
    }

    /**
     * A key already in the list is ignored because TimerNode equality compares only des, so the
     * first timestamp for each key wins and a repeated milestone cannot reorder the list.
     */
    public void addRecord(String key) {
        TimerNode record = new TimerNode(System.currentTimeMillis(), key);
        if (!trackFootprint.contains(record)) {
            trackFootprint.add(record);
        }
    }

    public String print() {
        if (trackFootprint.size() < 2) {
            return "no enough footprint to calculate time coast";
        } else if (finished) {
            return null;
        }
        // Set before the report is built so any later call returns null; with fewer than two
        // records the flag stays false and a later call can still report.
        finished = true;
        TimerNode head = trackFootprint.get(0);
        long totalCoast = trackFootprint.get(trackFootprint.size() - 1).timeSpan - head.timeSpan;
        String content = trackFootprint.get(trackFootprint.size() - 1).des + ", Total Coast: " + totalCoast + "\n";
        TimerNode nextTmp;
        // Example: records at 1000, 1300 and 1800 ms give Total Coast 800, then steps of 300 and
        // 500.
        for (int i = 1; i < trackFootprint.size(); i++) {
            nextTmp = trackFootprint.get(i);
            content += (head.des + " -> " + nextTmp.des)
                    + ", coast: " + (nextTmp.timeSpan - head.timeSpan) + "\n";
            head = nextTmp;
        }
        LogUtils.d(TAG, content);
        return content;
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call, and JVM class initialization runs that only once.
     */
    private static class Holder {
        private static final MiRNStartTimeTracker instance = new MiRNStartTimeTracker();
    }

    private class TimerNode {

        public long timeSpan;
        public String des;

        public TimerNode(long timeSpan, String des) {
            this.timeSpan = timeSpan;
            this.des = des;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TimerNode timerNode = (TimerNode) o;
            return des.equals(timerNode.des);
        }

        @Override
        public int hashCode() {
            return Objects.hash(des);
        }
    }
}
