/*
 * Base for collection tasks: a volatile on/off switch decides whether records reach the shared
 * StorageManager, and start and stop are empty hooks for subclasses to override.
 */
package com.xiaomi.youpin.hawkeye.task;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;

/**
 * 采集任务基类：可用开关与保存数据
 */
public abstract class BaseTask implements ITask {

    private volatile boolean mCanWork;

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isCanWork() {
        return mCanWork;
    }

    @Override
    public void setCanWork(boolean isCanWork) {
        mCanWork = isCanWork;
    }

    @Override
    public void save(BaseInfo object) {
        // Null records, and records that arrive while the switch is off, are dropped silently.
        if (object != null && isCanWork()) {
            StorageManager.getInstance().save(object);
        }
    }
}
