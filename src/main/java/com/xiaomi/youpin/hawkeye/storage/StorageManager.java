/*
 * Singleton that sends each record first to the floating panel and then to the configured storage
 * backend, and passes upload queries through to that backend.
 */
package com.xiaomi.youpin.hawkeye.storage;

import com.xiaomi.youpin.hawkeye.HawkEye;
import com.xiaomi.youpin.hawkeye.display.DataDisplayTask;
import com.xiaomi.youpin.hawkeye.display.ui.FloatViewManager;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.task.TaskManager;

import java.util.List;

/**
 * Description: 数据存储器，插入数据前先插入到显示单中，然后再进行插入数据库的动作。同时输出ui回调动作
 */


public class StorageManager {
    private final ISaveData mSaveData;

    /**
     * The backend is read from the HawkEye config once, on the first getInstance, so the config
     * must be set by then; a null backend turns every storage call into a no-op that returns null
     * or false.
     */
    private StorageManager() {
        mSaveData = HawkEye.getHawkEyeConfig().getSaveData();
    }

    private static class StorageManagerHolder {
        private static final StorageManager sInstance = new StorageManager();
    }

    public static StorageManager getInstance() {
        return StorageManagerHolder.sInstance;
    }

    public void save(BaseInfo data) {

        //展示在悬浮窗上
        postDataToUI(data);

        //存储到目标地方。比如DB
        if (mSaveData != null) {
            mSaveData.save(data);
        }
    }

    /**
     * Uses the same rule as FPSRecordTask: records reach the panel only while DataDisplayTask
     * exists and may work.
     */
    public void postDataToUI(BaseInfo info) {
        DataDisplayTask task = (DataDisplayTask) TaskManager.getInstance().getTaskByName("DataDisplayTask");
        if (task != null && task.isCanWork()) {
            FloatViewManager.getInstance().updateDisplayData(info);
        }
    }

    public List<BaseInfo> getAllNotUploadData() {
        if (mSaveData != null) {
            return mSaveData.getAllNotUploadData();
        }
        return null;
    }

    public boolean removeUploadedData(int id) {
        if (mSaveData != null) {
            return mSaveData.removeUploadedData(id);
        }
        return false;
    }
}
