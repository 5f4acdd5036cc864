/*
 * Schedules MemSampleTask on a Timer at a fixed period and holds the tunable limits that
 * MemMonitorUtils reads. The Builder is the only way to get an instance: build creates one shared
 * MemoryMonitor the first time and updates it on later calls. It overwrites the static thresholds
 * and peak ratio only with positive values and always replaces the period and reporter. Callers
 * then call start; stopRunning or stop cancels the timer, and the static isRunning flag tracks
 * state across the app.
 */
package com.xiaomi.shop2.monitor.memory;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;

import java.util.Timer;

public class MemoryMonitor {

    private static final String TAG = "MemoryMonitor";

    /**
     * PSS limits in MB for isNormal, chosen by rounded device memory and screen size; build can
     * replace them.
     */
    public static int MEM_THRESHOLD_MIUI_LITE = 288;
    public static int MEM_THRESHOLD_MIUI_LITE_2K = 374;
    public static int MEM_THRESHOLD_MIUI = 504;
    public static int MEM_THRESHOLD_MIUI_2K = 604;
    /**
     * A percentage of the maximum Java heap above which a sample is a peak.
     */
    public static int MEM_PEAK_RATIO = 85;

    private static MemoryMonitor instance;
    /**
     * This is public and static, so code outside the class can change it without touching the
     * timer.
     */
    public static boolean isRunning = false;


    private int samplePeriod;
    private IMemReporter memReporter;
    private Timer mTimer;


    public static Builder builder() {
        return new Builder();
    }


    public static boolean isRunning() {
        return isRunning;
    }


    public static void stopRunning() {
        if (instance != null && isRunning()) {
            instance.stop();
        }
    }

    /**
     * A period of 0 or less does nothing. Otherwise any earlier timer is cancelled first so two
     * timers never sample at once. The first sample runs one period after start, then every
     * period, in milliseconds as Timer takes them.
     */
    public void start() {
        if (samplePeriod <= 0) {
            return;
        }

        stop();
        mTimer = new Timer();
        MemSampleTask task = new MemSampleTask(ShopApp.instance, memReporter);
        mTimer.schedule(task, samplePeriod, samplePeriod);
        Log.i(TAG, "MemoryMonitor start real,miui_lite=" + MEM_THRESHOLD_MIUI_LITE + ",miui_lite_2k=" + MEM_THRESHOLD_MIUI_LITE_2K + ",miui=" + MEM_THRESHOLD_MIUI + ",miui_2k=" + MEM_THRESHOLD_MIUI_2K + ",MEM_PEAK_RATIO=" + MEM_PEAK_RATIO + ",sample_period=" + samplePeriod);
        isRunning = true;
    }

    /**
     * A cancelled Timer cannot be reused, which is why start always creates a new one.
     */
    public void stop() {
        if (mTimer == null) {
            return;
        }

        try {
            mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRunning = false;
        Log.e(TAG, "MemoryMonitor stop");
    }


    public static class Builder {

        private int miuiLiteMem;
        private int miuiLite2kMem;
        private int miuiMem;
        private int miui2kMem;
        private int memoryPeakRatio;

        /**
         * Copied to the instance on every build, so a build without setSamplePeriod leaves 0 and
         * start then does nothing.
         */
        private int samplePeriod;
        private IMemReporter memReporter;

        public Builder() {

        }

        public Builder setMiuiLiteMem(int miuiLiteMem) {
            this.miuiLiteMem = miuiLiteMem;
            return this;
        }

        public Builder setMiuiMem(int miuiMem) {
            this.miuiMem = miuiMem;
            return this;
        }

        public Builder setMiuiLite2kMem(int miuiLite2kMem) {
            this.miuiLite2kMem = miuiLite2kMem;
            return this;
        }

        public Builder setMiui2kMem(int miui2kMem) {
            this.miui2kMem = miui2kMem;
            return this;
        }

        public Builder setSamplePeriod(int samplePeriod) {
            this.samplePeriod = samplePeriod;
            return this;
        }

        public Builder setMemReporter(IMemReporter memReporter) {
            this.memReporter = memReporter;
            return this;
        }

        public Builder setMemoryPeakRatio(int memoryPeakRatio) {
            this.memoryPeakRatio = memoryPeakRatio;
            return this;
        }


        /**
         * Fields left at 0 keep the current static values. For example, setting only
         * setMiuiMem(600) changes MEM_THRESHOLD_MIUI and leaves the other three limits and the
         * ratio as they were.
         */
        public MemoryMonitor build() {

            if (instance == null) {
                instance = new MemoryMonitor();
            }

            if (this.miuiLiteMem > 0) {
                MEM_THRESHOLD_MIUI_LITE = this.miuiLiteMem;
            }

            if (this.miuiLite2kMem > 0) {
                MEM_THRESHOLD_MIUI_LITE_2K = this.miuiLite2kMem;
            }

            if (this.miuiMem > 0) {
                MEM_THRESHOLD_MIUI = this.miuiMem;
            }

            if (this.miui2kMem > 0) {
                MEM_THRESHOLD_MIUI_2K = this.miui2kMem;
            }

            if (this.memoryPeakRatio > 0) {
                MEM_PEAK_RATIO = this.memoryPeakRatio;
            }

            instance.samplePeriod = this.samplePeriod;
            instance.memReporter = this.memReporter;

            return instance;
        }

    }
}
