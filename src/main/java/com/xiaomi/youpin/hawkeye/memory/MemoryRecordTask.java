/*
 * Samples this process's memory as PSS figures and saves each sample as a record. start hands the
 * sampling runnable to AsyncThreadTask with the configured record time and keeps the Future so
 * that stop can cancel it.
 */
package com.xiaomi.youpin.hawkeye.memory;

import android.os.Debug;

import com.xiaomi.youpin.hawkeye.HawkEye;
import com.xiaomi.youpin.hawkeye.task.BaseTask;
import com.xiaomi.youpin.hawkeye.utils.AsyncThreadTask;
import com.xiaomi.youpin.hawkeye.utils.ProcessUtils;

import java.util.concurrent.Future;

public class MemoryRecordTask extends BaseTask {
    private Future mFuture;

    private final Runnable mGetMemoryTask = new Runnable() {
        @Override
        public void run() {
            getMemoryInfo();
        }
    };

    @Override
    public void start() {
        super.start();
        if (isCanWork()) {
            mFuture = AsyncThreadTask.scheduledExecute(mGetMemoryTask, HawkEye.getHawkEyeConfig().getMemoryRecordTime());
        }
    }

    /**
     * Debug.getMemoryInfo fills in PSS values in kilobytes for the calling process; the record is
     * tagged with the task and process names before save passes it on.
     */
    public void getMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        MemoryRecordInfo recordInfo = new MemoryRecordInfo();
        recordInfo.mTaskName = getTaskName();
        recordInfo.processName = ProcessUtils.getCurrentProcessName();
        recordInfo.dalvikPss = memoryInfo.dalvikPss;
        recordInfo.nativePss = memoryInfo.nativePss;
        recordInfo.otherPss = memoryInfo.otherPss;
        recordInfo.totalPss = memoryInfo.getTotalPss();

        save(recordInfo);
    }

    @Override
    public void stop() {
        super.stop();
        if (mFuture != null) {
            // Passing true also interrupts a sample that is already running.
            mFuture.cancel(true);
        }
    }

    @Override
    public String getTaskName() {
        return "MemoryRecordTask";
    }
}
