/*
 * Keeps one process-wide registry of tasks keyed by name, switching each on when added and
 * starting or stopping every switched-on task in bulk. The map is a plain HashMap, so bulk start
 * and stop follow hash order, not add order.
 */
package com.xiaomi.youpin.hawkeye.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TaskManager {
    private final HashMap<String, ITask> mWorkTasksMap = new HashMap<>();

    private TaskManager() {
    }

    /**
     * The holder class creates the single instance the first time getInstance loads it.
     */
    private static class TaskManagerHolder {
        private static final TaskManager sInstance = new TaskManager();
    }

    public static TaskManager getInstance() {
        return TaskManagerHolder.sInstance;
    }

    /**
     * Null or empty-named tasks are dropped; a duplicate name replaces the earlier task.
     */
    public void addWorkTask(ITask task) {
        if (task != null && !TextUtils.isEmpty(task.getTaskName())) {
            task.setCanWork(true);
            mWorkTasksMap.put(task.getTaskName(), task);
        }
    }

    public ITask getTaskByName(String taskName) {
        if (mWorkTasksMap.get(taskName) != null) {
            return mWorkTasksMap.get(taskName);
        }
        return null;
    }

    public void startWorks() {
        if (mWorkTasksMap.size() > 0) {
            for (Map.Entry<String, ITask> entry : mWorkTasksMap.entrySet()) {
                ITask work = entry.getValue();
                // Tasks switched off after being added are skipped here.
                if (work != null && work.isCanWork()) {
                    work.start();
                }
            }
        }
    }

    public void stopAllWorks() {
        if (mWorkTasksMap.size() > 0) {
            for (Map.Entry<String, ITask> entry : mWorkTasksMap.entrySet()) {
                ITask work = entry.getValue();
                if (work != null && work.isCanWork()) {
                    work.stop();
                }
            }
        }
    }

}
