/*
 * Shared time thresholds in milliseconds, plus the string names that tasks can use as keys when
 * registered with the task manager.
 */
package com.xiaomi.youpin.hawkeye.task;

public class ApmTaskConstants {
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    public static final long MEMORY_RECORD_TIME = 60 * 1000;
    public static final long MIN_BLOCK_TIME = 2 * 1000; // min = 2s，超过2秒就认为超时
    public static final String TASK_DATA_DISPLAY = "DataDisplayTask";
    public static final String TASK_FPS_RECORD = "FpsRecordTask";
    public static final String TASK_ACTIVITY_LAUNCH = "ActivityLaunchTask";
    public static final String TASK_MEMORY_RECORD = "MemoryRecordTask";
    public static final String TASK_APPSTART = "AppStartTask";
    public static final String TASK_BLOCK = "BlockTask";
    public static final String TASK_NETWORK_RECORD = "NetWorkRecordTask";
}
