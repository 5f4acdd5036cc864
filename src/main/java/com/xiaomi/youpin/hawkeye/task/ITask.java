/*
 * Contract for a named task with start and stop, an on/off flag, and record saving.
 */
package com.xiaomi.youpin.hawkeye.task;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

public interface ITask {

    String getTaskName();

    void start();

    void stop();

    boolean isCanWork();

    void setCanWork(boolean isCanWork);

    void save(BaseInfo object);

}
