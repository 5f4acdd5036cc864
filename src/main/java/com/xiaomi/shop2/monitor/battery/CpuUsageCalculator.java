/*
 * A timer job that measures this process's CPU load. It reads the process's CPU time from
 * /proc/<pid>/stat twice, mCalculateGap ms apart, and scales the difference by the ticks all cores
 * could supply in that time. The percentage goes to the shared collector together with the main
 * looper's stack trace, and any read or parse failure is sent there as an error result instead.
 */
package com.xiaomi.shop2.monitor.battery;

import com.xiaomi.shop2.monitor.battery.utils.BatteryMonitorUtils;
import com.xiaomi.shop2.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.TimerTask;

public  class CpuUsageCalculator extends TimerTask {

    private long mCalculateGap;
    private CalculateResultCollector mCollector;

    public CpuUsageCalculator(CpuUsageMonitorCfg config, CalculateResultCollector collector) {
        this.mCalculateGap = config.getCalculateGap();
        this.mCollector = collector;
    }

    /**
     * Sums fields 14 to 17 of the stat line (user and system time of the process and of its
     * waited-for children, in clock ticks). A short line is only logged, so the indexing below
     * then throws and run reports the error.
     */
    private CpuUsageRecord recordCurrent() throws  IOException{
        RandomAccessFile procStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
        String procStatString = procStatFile.readLine();
        procStatFile.close();
        String[] procStats = procStatString.trim().split("\\s+");
        if (procStats.length < 17) {
            Log.e(CpuUsageMonitor.TAG, "cpu usage info parse error!");
        }
        long appCpuTime = Long.parseLong(procStats[13])
                + Long.parseLong(procStats[14])
                + Long.parseLong(procStats[15])
                + Long.parseLong(procStats[16]);
        return new CpuUsageRecord(System.currentTimeMillis(), appCpuTime);
    }

    @Override
    public void run() {
        CpuUsageRecord last = null;
        // Iteration 0 stores the first sample and sleeps; iteration 1 computes and ends. If
        // iteration 0 throws, an error is added, last stays null, and iteration 1 only records and
        // sleeps, so that run yields no usage value.
        for (int i = 0; i < 2; i++) { // 间隔一定时间取两次数据计算
            try {
                CpuUsageRecord current = recordCurrent();
                if (current == null) {
                    return;
                }
                if (last != null) { // 第一次last是空的
                    long jiffies = current.usageJiffies - last.usageJiffies;
                    Log.d(CpuUsageMonitor.TAG, "jiffies: " + jiffies);
                    float timeDiff = (current.timestamp - last.timestamp) / 1000f;
                    Log.d(CpuUsageMonitor.TAG,"time gap: " + timeDiff);
                    // 这段时间内所有核心可提供的jiffies总数
                    float divider =  timeDiff * CpuUsageMonitorCfg.mCoreNum * CpuUsageMonitorCfg.mDeviceJiffies;
                    Log.d(CpuUsageMonitor.TAG,"divider: " + divider);
                    float cpuUsage = (jiffies / divider) * 100;
                    Log.d(CpuUsageMonitor.TAG,"cpu usage : " + cpuUsage + "%");
                    mCollector.add(new CalculateResultCollector.CalculateResult(cpuUsage, BatteryMonitorUtils.printMainLooperStackTrace()));
                    continue;
                }
                last = current;
                // The sleep blocks the timer thread, so other jobs on the same Timer wait for it.
                Thread.sleep(mCalculateGap);
            } catch (IOException e) {
                Log.e(CpuUsageMonitor.TAG, "get process CPU usage exception " + e);
                mCollector.add(new CalculateResultCollector.CalculateResult(true, android.util.Log.getStackTraceString(e)));
            } catch (Exception e) {
                Log.e(CpuUsageMonitor.TAG, "calculate exception " + e);
                mCollector.add(new CalculateResultCollector.CalculateResult(true, android.util.Log.getStackTraceString(e)));
            }
        }
    }
}
