/*
 * Lets callers save a network record by hand through the registered NetWorkRecordTask; the record
 * is dropped when that task is missing or may not work.
 */
package com.xiaomi.youpin.hawkeye.network;

import androidx.annotation.NonNull;

import com.xiaomi.youpin.hawkeye.task.TaskManager;

public class HNetWorkRecorder {
    /**
     * 手动添加网络日志
     *
     * @param recordInfo
     */
    public static void recordNetworkInfo(@NonNull NetWorkRecordInfo recordInfo) {
        NetWorkRecordTask task = (NetWorkRecordTask) TaskManager.getInstance().getTaskByName("NetWorkRecordTask");
        if (task == null || !task.isCanWork()) {
            return;
        }
        task.save(recordInfo);
    }
}
