/*
 * Holds the monitor's timings and limits, built through Builder with defaults, along with static
 * device values, clock ticks per second and core count, filled once by the static initializer. The
 * calculator scales usage by these static values, the collector reports them, and CpuUsageMonitor
 * retries the core count if it is still 0.
 */
package com.xiaomi.shop2.monitor.battery;

import android.text.TextUtils;

import com.xiaomi.shop2.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

public class CpuUsageMonitorCfg {
    /**
     * The field default is AVERAGE_USAGE, but Builder starts from INSTANT_USAGE and build always
     * overwrites it.
     */
    public static final int AVERAGE_USAGE = 0;// 统计平均值
    public static final int INSTANT_USAGE = 1;// 瞬时值

    /**
     * Times are in milliseconds (2 min sampling, 500 ms gap, 2 s and 20 s delays), limits are
     * usage percentages, and the increase limit is a ratio of the rise to the last value.
     */
    private static final int DEFAULT_JIFFIES = 100;
    private static final long DEFAULT_SAMPLING_PERIOD = 120000;
    private static final long DEFAULT_CALCULATE_GAP = 500;
    private static final int DEFAULT_FOREGROUND_LIMIT = 35;
    private static final int DEFAULT_BACKGROUND_LIMIT = 5;
    private static final float DEFAULT_INCREASE_LIMIT = (float) 0.5;
    private static final long INSTANT_JOB_DELAY = 2000;
    private static final long PERIOD_JOB_DELAY = 20000;

    /**
     * Stays at 100 when getconf fails or gives an empty or 0 result.
     */
    public static int mDeviceJiffies = DEFAULT_JIFFIES;
    /**
     * Remains 0 until a directory listing succeeds, and start treats 0 as failure.
     */
    public static int mCoreNum;

    private int mMonitorType = AVERAGE_USAGE;
    private long mSamplingPeriod;
    private long mCalculateGap;
    private long mInstantJobDelay;
    private long mPeriodJobDelay;
    private float mForegroundLimit;
    private float mBackgroundLimit;
    private float mIncreaseLimit;

    static {
        // Runs once, when the class is first loaded.
        CpuUsageMonitorCfg.initLocalParams();
    }

    private static void initLocalParams() {
        initJiffies();
        initCoreNum();
        Log.d(CpuUsageMonitor.TAG, "jiffies: " + mDeviceJiffies + " coreNumber: " + mCoreNum);
    }

    public static void initJiffies(){
        // getconf CLK_TCK 获取每秒的时钟节拍数
        Process proc = null;
        int jiffies = 0;
        String ret = "";
        try {
            // Reads the first output line of the getconf command, which is the clock tick rate as
            // a decimal number.
            proc =  Runtime.getRuntime().exec("getconf CLK_TCK");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(proc.getInputStream()));
            ret = in.readLine();
            in.close();
            if(!TextUtils.isEmpty(ret)){
                jiffies = Integer.parseInt(ret);
            }
        } catch (IOException e) {
            Log.e(CpuUsageMonitor.TAG, "acquire jiffies info error! " + e );
        }
        // Only a nonzero value replaces the fallback.
        if (jiffies != 0){
            mDeviceJiffies = jiffies;
        }
    }

    public static void initCoreNum() {
        try {
            // /sys/devices/system/cpu/ 目录下除了其他文件夹，还有每个核心的文件夹cpuX(X代表核心数字)
            if (mCoreNum == 0) {
                File dir = new File("/sys/devices/system/cpu/");
                // Counts names that are "cpu" followed by digits only, e.g. cpu0 and cpu7 pass
                // while cpufreq and cpuidle fail at their fourth character.
                File[] files = dir.listFiles(pathname -> {
                    String fileName = pathname.getName();
                    if (pathname.isDirectory() && fileName.startsWith("cpu")) {
                        for (int i = 3; i < fileName.length(); i++) { // cpu后面3位起始，如果不是数字就不是cpu文件夹
                            if (fileName.charAt(i) < '0' || fileName.charAt(i) > '9') {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                });

                // listFiles gives null when the directory can't be read, and requireNonNull then
                // throws, which the catch logs, leaving mCoreNum at 0.
                mCoreNum = Objects.requireNonNull(files).length;
            }
        } catch (Exception e) {
            Log.e(CpuUsageMonitor.TAG, "acquire CPU core number error!");
        }
    }

    public int getMonitorType() {
        return mMonitorType;
    }

    public long getSamplingPeriod() {
        return mSamplingPeriod;
    }

    public long getCalculateGap() {
        return mCalculateGap;
    }

    public long getInstantJobDelayDelay() {
        return mInstantJobDelay;
    }

    public long getPeriodJobDelay() {
        return mPeriodJobDelay;
    }

    public float getForegroundLimit() {
        return mForegroundLimit;
    }

    public float getBackgroundLimit() {
        return mBackgroundLimit;
    }

    public float getIncreaseLimit() {
        return mIncreaseLimit;
    }

    /**
     * Setters ignore values out of range and keep the defaults, e.g. setSamplingPeriod(0) leaves
     * 120000. The gap is not checked against the period here, which start does instead.
     */
    public static class Builder {
        private int monitorType = INSTANT_USAGE;
        private long samplingPeriod = DEFAULT_SAMPLING_PERIOD; // 采样周期，默认两分钟统计上报一次
        private long calculateGap = DEFAULT_CALCULATE_GAP; // 计算cpu使用率时两次读取之间的间隔
        private long instantJobDelay = INSTANT_JOB_DELAY; // 瞬时值计算延迟
        private long periodJobDelay = PERIOD_JOB_DELAY; // 周期计算延迟
        private float foregroundLimit = DEFAULT_FOREGROUND_LIMIT;
        private float backgroundLimit = DEFAULT_BACKGROUND_LIMIT;
        private float increaseLimit = DEFAULT_INCREASE_LIMIT;

        public Builder() {}

        public Builder setMonitorType(int type) {
            this.monitorType = type;
            return this;
        }

        public Builder setSamplingPeriod(long period) {
            if (period > 0) {
                this.samplingPeriod = period;
            }
            return this;
        }

        public Builder setCalculateGap(long gap) {
            if (gap > 0) {
                this.calculateGap = gap;
            }
            return this;
        }

        public Builder setInstantJobDelay(long delay) {
            if (delay >= 0) {
                this.instantJobDelay = delay;
            }
            return this;
        }

        public Builder setPeriodJobDelay(long delay) {
            if (delay >= 0) {
                this.periodJobDelay = delay;
            }
            return this;
        }

        public Builder setForegroundLimit(float limit) {
            if (limit > 0) {
                this.foregroundLimit = limit;
            }
            return this;
        }

        public Builder setBackgroundLimit(float limit) {
            if (limit > 0) {
                this.backgroundLimit = limit;
            }
            return this;
        }

        public Builder setIncreaseLimit(float limit) {
            if (limit > 0) {
                this.increaseLimit = limit;
            }
            return this;
        }

        /**
         * Copies the current builder values into a new config, so later setter calls do not change
         * it.
         */
        public CpuUsageMonitorCfg build() {
            CpuUsageMonitorCfg config = new CpuUsageMonitorCfg();
            config.mMonitorType = this.monitorType;
            config.mSamplingPeriod = this.samplingPeriod;
            config.mCalculateGap = this.calculateGap;
            config.mInstantJobDelay = this.instantJobDelay;
            config.mPeriodJobDelay = this.periodJobDelay;
            config.mForegroundLimit = this.foregroundLimit;
            config.mBackgroundLimit = this.backgroundLimit;
            config.mIncreaseLimit = this.increaseLimit;
            return config;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
