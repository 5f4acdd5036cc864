/*
 * Starts APM collection once: keeps the application context and config, hooks logging and
 * foreground tracking, then hands TaskManager the record tasks and starts them. Memory and network
 * tasks always run; frame-rate and display tasks run only when the config's debug switch is on.
 */
package com.xiaomi.youpin.hawkeye;

import android.app.Application;
import android.content.Context;

import com.xiaomi.youpin.hawkeye.config.HawkEyeConfig;
import com.xiaomi.youpin.hawkeye.display.DataDisplayTask;
import com.xiaomi.youpin.hawkeye.fps.FPSRecordTask;
import com.xiaomi.youpin.hawkeye.memory.MemoryRecordTask;
import com.xiaomi.youpin.hawkeye.network.NetWorkRecordTask;
import com.xiaomi.youpin.hawkeye.task.TaskManager;
import com.xiaomi.youpin.hawkeye.utils.HLog;

/**
 * APM 入口：保存配置，登记并启动采集任务（内存、网络；调试开关打开时再加帧率与悬浮面板）
 */
public class HawkEye {

    private static Context sContext;
    private static HawkEyeConfig sConfig;
    private static volatile boolean sHasInit;

    public static synchronized void init(Application application, HawkEyeConfig config) {
        // A second call or a null application returns without changing anything.
        if (sHasInit || application == null) {
            return;
        }
        sContext = application.getApplicationContext();
        // A null config falls back to the builder's defaults.
        sConfig = config != null ? config : new HawkEyeConfig.Builder().build();
        // The logging delegate is set before any other step of init.
        HLog.setLoggingDelegate(sConfig.getLoggingDelegate());
        ActivityManager.init(application);
        sHasInit = true;

        TaskManager taskManager = TaskManager.getInstance();
        taskManager.addWorkTask(new MemoryRecordTask());
        taskManager.addWorkTask(new NetWorkRecordTask());
        if (sConfig.isDebugOpen()) {
            taskManager.addWorkTask(new FPSRecordTask());
            taskManager.addWorkTask(new DataDisplayTask());
        }
        taskManager.startWorks();
    }

    public static boolean isHasInit() {
        return sHasInit;
    }

    public static Context getContext() {
        return sContext;
    }

    public static HawkEyeConfig getHawkEyeConfig() {
        // Without init, a default config is built on demand, so this never returns null.
        if (sConfig == null) {
            sConfig = new HawkEyeConfig.Builder().build();
        }
        return sConfig;
    }
}
