/*
 * Takes one memory sample per timer tick and hands it to the reporter. Each run reads the cached
 * device memory, the process PSS totals and per-category stats from Debug.MemoryInfo, and the Java
 * heap use from Runtime, converting each to MB. It then derives the peak, normal and 2K flags and
 * adds foreground state, page, screen size, a millisecond timestamp and the SDK version. Anything
 * thrown during a run is caught, because an uncaught exception in a TimerTask would end the Timer
 * and stop all later samples.
 */
package com.xiaomi.shop2.monitor.memory;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;

import java.util.Map;
import java.util.TimerTask;

/**
 * 取样 task
 */
public class MemSampleTask extends TimerTask {

    /**
     * Keys of Debug.MemoryInfo.getMemoryStats; each value is a kB count held as a string.
     */
    private static final String SUMMARY_JAVA_HEAP = "summary.java-heap";
    public static final String SUMMARY_NATIVE_HEAP = "summary.native-heap";
    public static final String SUMMARY_CODE = "summary.code";
    public static final String SUMMARY_STACK = "summary.stack";
    public static final String SUMMARY_GRAPHICS = "summary.graphics";
    public static final String SUMMARY_OTHER = "summary.private-other";
    public static final String SUMMARY_SYSTEM = "summary.system";
    public static final String SUMMARY_SWAP = "summary.total-swap";


    private final Context mContext;
    private final IMemReporter reporter;

    /**
     * An Activity is swapped for its application context so the long-lived task does not keep the
     * Activity.
     */
    public MemSampleTask(Context context, IMemReporter reporter) {
        if (context instanceof Activity) {
            this.mContext = context.getApplicationContext();
        } else {
            this.mContext = context;
        }

        this.reporter = reporter;
    }

    @Override
    public void run() {
        try {
            // getMemoryStats exists only from API 23, so older devices produce no sample.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            MemInfo info = new MemInfo();

            long deviceMem = MemMonitorUtils.getDeviceMemInByte(mContext);
            info.deviceMem = MemMonitorUtils.getFormatMemInMBFromByte(deviceMem);
            info.standardDeviceMem = MemMonitorUtils.getStandardMemInMB(deviceMem);

            Debug.MemoryInfo myMemoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(myMemoryInfo);

            int totalPss = myMemoryInfo.getTotalPss();
            Map<String, String> memoryStats = myMemoryInfo.getMemoryStats();
            int javaHeapMem = getMemory(memoryStats, SUMMARY_JAVA_HEAP);
            int nativeHeapMem = getMemory(memoryStats, SUMMARY_NATIVE_HEAP);
            int codeMem = getMemory(memoryStats, SUMMARY_CODE);
            int stackMem = getMemory(memoryStats, SUMMARY_STACK);
            int graphicsMem = getMemory(memoryStats, SUMMARY_GRAPHICS);
            int otherMem = getMemory(memoryStats, SUMMARY_OTHER);
            int systemMem = getMemory(memoryStats, SUMMARY_SYSTEM);
            int swapMem = getMemory(memoryStats, SUMMARY_SWAP);

            info.totalMem = MemMonitorUtils.getFormatMemInMBFromKb(totalPss);
            info.stackMem = MemMonitorUtils.getFormatMemInMBFromKb(stackMem);
            info.codeMem = MemMonitorUtils.getFormatMemInMBFromKb(codeMem);
            info.graphicsMem = MemMonitorUtils.getFormatMemInMBFromKb(graphicsMem);
            info.javaHeapMem = MemMonitorUtils.getFormatMemInMBFromKb(javaHeapMem);
            info.nativeHeapMem = MemMonitorUtils.getFormatMemInMBFromKb(nativeHeapMem);
            info.systemMem = MemMonitorUtils.getFormatMemInMBFromKb(systemMem);
            info.otherMem = MemMonitorUtils.getFormatMemInMBFromKb(otherMem);
            info.swapMem = MemMonitorUtils.getFormatMemInMBFromKb(swapMem);

            long runtimeMaxMem = Runtime.getRuntime().maxMemory();
            // Used heap is total minus free memory of the Java runtime, in bytes before
            // conversion.
            info.runtimeUsedMem = MemMonitorUtils.getFormatMemInMBFromByte(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            info.runtimeMaxMem = MemMonitorUtils.getFormatMemInMBFromByte(runtimeMaxMem);
            info.isPeak = MemMonitorUtils.isPeak(info.runtimeUsedMem, info.runtimeMaxMem);

            boolean miui = MemMonitorUtils.isMiui(info.standardDeviceMem);
            boolean is2k = MemMonitorUtils.is2k();
            // The threshold choice uses the rounded device memory, so a 5.8 GB device (rounded to
            // 6000) is checked against the MIUI limits.
            info.isNormal = MemMonitorUtils.isNormal(info.totalMem, miui, is2k);
            info.is2k = is2k;

            // Foreground state is checked with ShopApp.instance rather than the stored context.
            info.isForeground = MemMonitorUtils.isAppOnForeground(ShopApp.instance);
            info.page = MemMonitorUtils.getPageString();
            info.screenWidth = Device.DISPLAY_WIDTH;
            info.screenHeight = Device.DISPLAY_HEIGHT;
            info.timestamp = System.currentTimeMillis();
            info.sdkVersion = Device.SDK_VERSION;

            // With no reporter the sample is built and then dropped.
            if (reporter != null) {
                reporter.report(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key makes parseInt(null) throw, which is caught, so absent stats read as 0, the
     * same as a null map or key.
     */
    private int getMemory(Map<String, String> map, String key) {
        if (map == null || key == null) {
            return 0;
        }
        String mem = map.get(key);
        try {
            return Integer.parseInt(mem);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
