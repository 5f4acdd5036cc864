/*
 * Helpers that MemSampleTask uses to turn raw readings into a memory sample. They convert units
 * with decimal division, round the device memory, choose a PSS threshold from the rounded memory
 * and the screen size, flag heap peaks, check whether the app is in the foreground and name the
 * current page. Thresholds and the peak ratio are read live from MemoryMonitor's static fields, so
 * values set by its Builder apply to later samples. The device memory is looked up once and cached
 * in MemCache.
 */
package com.xiaomi.shop2.monitor.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop2.activity.ActivityStackManager;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.plugin.BasePluginActivity;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MemMonitorUtils {

    /**
     * A rounded device memory above this many MB makes isMiui true.
     */
    private static final int MIUI_LITE_MEMORY_THRESHOLD = 4_000;

    /**
     * Divides by 1000, not 1024. For example, 2048 kB gives 2 MB.
     */
    public static int getFormatMemInMBFromKb(int mem) {
        return mem / 1000;
    }

    public static int getFormatMemInMBFromByte(long mem) {

        // Divides by 1000 twice, so 3_000_000_000 bytes gives 3000 MB.
        return (int) (mem / 1000 / 1000);
    }

    /**
     * Rounds to a standard size. Anything up to 500 MB becomes 500, up to 1000 MB becomes 1000,
     * and above that it rounds to the nearest thousand with halves going up. For example, 5800
     * gives 5000 plus 1000 (since 800 >= 500) = 6000, and 3400 gives 3000. Zero or negative input
     * gives 0.
     */
    public static int getStandardMemInMB(long mem) {
        int m = getFormatMemInMBFromByte(mem);
        if (m <= 0) {
            return 0;
        }
        if (m <= 500) {
            return 500;
        }
        if (m <= 1000) {
            return 1000;
        }
        return m / 1000 * 1000 + (m % 1000 >= 500 ? 1000 : 0);
    }


    public static boolean is2k() {
        return Device.DISPLAY_WIDTH >= 2000 || Device.DISPLAY_HEIGHT >= 2000;
    }

    /**
     * A threshold of 0 or less counts as no limit. For example, totalMem 300 with the default
     * non-MIUI, non-2K threshold of 288 is not normal.
     */
    public static boolean isNormal(int totalMem, boolean isMiui, boolean is2k) {
        int threshold = getMemThreshold(isMiui, is2k);
        return threshold <= 0 || totalMem < threshold;
    }

    public static int getMemThreshold(boolean isMiui, boolean is2k) {
        if (isMiui) {
            return is2k ? MemoryMonitor.MEM_THRESHOLD_MIUI_2K : MemoryMonitor.MEM_THRESHOLD_MIUI;
        }
        return is2k ? MemoryMonitor.MEM_THRESHOLD_MIUI_LITE_2K : MemoryMonitor.MEM_THRESHOLD_MIUI_LITE;
    }

    /**
     * Uses integer arithmetic. With a 512 MB max and a ratio of 85, the limit is 512*85/100 = 435,
     * so 436 MB used is a peak. A non-positive reading is never a peak.
     */
    public static boolean isPeak(int memUsed, int memMax) {
        return memUsed > 0 && memMax > 0 && memUsed > memMax * MemoryMonitor.MEM_PEAK_RATIO / 100;
    }


    /**
     * Tries ActivityManager first, then the first line of /proc/meminfo. When both give 0, the
     * cache stays 0 and the next call looks again.
     */
    public static long getDeviceMemInByte(Context context) {
        if (MemCache.DEVICE_MEMORY > 0) {
            return MemCache.DEVICE_MEMORY;
        }

        long dm = getDeviceMemoryByAM(context);
        if (dm > 0) {
            MemCache.DEVICE_MEMORY = dm;
            return dm;
        }

        dm = getDeviceMemory();
        MemCache.DEVICE_MEMORY = dm;
        return dm;
    }


    /**
     * Returns 0 when there is no context or no ActivityManager service.
     */
    private static long getDeviceMemoryByAM(Context context) {
        if (context == null) {
            return 0;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return 0 + memoryInfo.totalMem;
    }


    /**
     * Only IOException is caught, returning 0. A null first line or a non-numeric second token
     * throws out to the caller.
     */
    private static long getDeviceMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] tokens;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();//meminfo
            // The first line splits on whitespace into the label, the number and the unit, so
            // index 1 holds the amount.
            tokens = firstLine.split("\\s+");
            totalMemory = Integer.valueOf(tokens[1]).intValue() * 1024L;//获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMemory;
    }


    /**
     * True only if a running process whose name equals the package name has foreground importance.
     * A null context or any exception gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = appContext.getPackageName();
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            if (processList == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo app : processList) {
                if (app.processName.equals(packageName) && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Picks the most specific name in this order: "" with no top activity; the activity class for
     * non-plugin activities or plugin activities without a fragment; the fragment class for
     * non-plugin fragments; otherwise the plugin fragment's page id, falling back to its class
     * when the id is empty.
     */
    public static String getPageString() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            return "";
        }


        if (!(activity instanceof BasePluginActivity)) {
            return activity.getClass().getName();
        }

        BasePluginActivity mishopActivity = (BasePluginActivity) activity;
        Fragment fragment = mishopActivity.getFragment();
        if (fragment == null) {
            return activity.getClass().getName();
        }

        if (!(fragment instanceof BasePluginFragment)) {
            return fragment.getClass().getName();
        }

        String pageId = ((BasePluginFragment) fragment).getPageIdExternal();
        if (!StringUtils.isEmpty(pageId)) {
            return pageId;
        }

        return fragment.getClass().getName();
    }


    /**
     * For example, 6000 gives true and 4000 gives false. The result chooses between the two
     * threshold pairs in getMemThreshold.
     */
    public static boolean isMiui(int standardDeviceMem) {
        return standardDeviceMem > MIUI_LITE_MEMORY_THRESHOLD;
    }
}
