/*
 * Turns each CPU-usage sample into a "cpu_usage_event" report: valid samples are sent with the
 * config thresholds, the current page, the page history and the device parameters, and null or
 * invalid ones go to the inherited error report. A per-page map keeps the last valid result, which
 * compareToLast reads before statCpuUsage overwrites it, so each page's sample is compared only
 * with that page's previous one. add is synchronized, so the list and the map are changed by one
 * caller at a time.
 */
package com.xiaomi.shop2.monitor.battery;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.monitor.battery.utils.PageTracker;
import com.xiaomi.shop2.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalculateResultCollector extends UsageReporter {

    /**
     * Holds either a usage percentage or an error flag, plus a stack trace; the error constructor
     * leaves mCpuUsage at 0.
     */
    public static class CalculateResult {
        public CalculateResult(float cpuUsage, String stackTrace) {
            this.mCpuUsage = cpuUsage;
            this.mStackTrace = stackTrace;
        }

        public CalculateResult(boolean error, String stackTrace) {
            this.error = error;
            this.mStackTrace = stackTrace;
        }

        public float mCpuUsage;
        public boolean error; // 是否计算异常
        public String mStackTrace;

        /**
         * A result is rejected when flagged as an error or when its usage is negative; a usage of
         * exactly 0 still counts as valid.
         */
        public boolean isValid() {
            return !error && !(mCpuUsage < 0);
        }
    }

    private ArrayList<CalculateResult> mResults = new ArrayList<>();
    private HashMap<String, CalculateResult> mResultsMap = new HashMap<>();

    private CpuUsageMonitorCfg mConfig;

    public CalculateResultCollector(CpuUsageMonitorCfg config) {
        this.mConfig = config;
    }

    /**
     * The periodic job and the instant jobs from recordOnce share one collector; both run on the
     * monitor's one timer thread.
     */
    public synchronized void add(CalculateResult result) {
        // A null result also reaches statError, which returns at once on null, so nothing is
        // reported for it.
        if (result != null && result.isValid()) { // 拿到有用数据
            statCpuUsage(result);
            mResults.add(result);
        } else { // 数据拿不到
            statError(result);
        }
    }

    private void statCpuUsage(CalculateResult result) {
        // Without a config nothing is reported and the per-page map is not updated, so later
        // comparisons for that page see no history.
        if (mConfig == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>(13);
        params.put("acquire_succeed", true);
        params.put("cpu_usage", result.mCpuUsage);
        params.put("stack_trace", result.mStackTrace);
        params.put("is_foreground", ShopApp.isActivityVisible());
        // The limit depends on visibility at report time, e.g. visible with usage 40 and
        // foreground limit 35 gives cpu_usage_normal false.
        boolean usageNormal = ShopApp.isActivityVisible() ? result.mCpuUsage <= mConfig.getForegroundLimit()
                : result.mCpuUsage <= mConfig.getBackgroundLimit();
        params.put("cpu_usage_normal", usageNormal);
        params.put("sampling_period", mConfig.getSamplingPeriod());
        String currentPage = PageTracker.getCurrentPageString();
        params.put("page", currentPage);
        String record = PageTracker.printRecords();
        params.put("page_record", record);
        Log.d(CpuUsageMonitor.TAG, "page record ：" + record);
        // This must run before the put below, otherwise the sample would be compared with itself.
        boolean isIncreaseDramatically = compareToLast(currentPage, result.mCpuUsage);
        params.put("increase_dramatically", isIncreaseDramatically);
        params.put("foreground_limit", mConfig.getForegroundLimit());
        params.put("background_limit", mConfig.getBackgroundLimit());
        params.put("calculate_gap", mConfig.getCalculateGap());
        params.put("device_jiffies", CpuUsageMonitorCfg.mDeviceJiffies);
        params.put("cpu_core_number", CpuUsageMonitorCfg.mCoreNum);
        stat2OneTrack("cpu_usage_event", params);
        mResultsMap.put(currentPage ,result);
    }

    /**
     * 和同一页面的上一条记录比较，增幅超过阈值返回true
     */
    private boolean compareToLast(String page, float currentCpuUsage){
        // Example with the default limit 0.5: last 10, current 16 gives 6/10 = 0.6 > 0.5, so true;
        // current 15 gives exactly 0.5, so false.
        if(mResultsMap.containsKey(page)){
            CalculateResult lastRecord = mResultsMap.get(page);
            if(lastRecord != null && lastRecord.mCpuUsage > 0){ // 上一条记录为0时无法计算增幅
               float increase = currentCpuUsage - lastRecord.mCpuUsage;
               if (increase > 0 &&  // 只考虑增长
                       (increase / lastRecord.mCpuUsage) > mConfig.getIncreaseLimit()){
                   Log.d(CpuUsageMonitor.TAG, String.format(Locale.getDefault(),"current usage %.2f dramatically increased compared to last record %.2f!!!",currentCpuUsage, lastRecord.mCpuUsage));
                   return true;
               }
            }
        }
        return false;
    }
}
