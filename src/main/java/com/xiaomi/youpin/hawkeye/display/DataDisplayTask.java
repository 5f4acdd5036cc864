/*
 * Shows the float view while the app is in front. Its start and stop hooks register and unregister
 * this task as an app status listener with ActivityManager.
 */
package com.xiaomi.youpin.hawkeye.display;

import com.xiaomi.youpin.hawkeye.ActivityManager;
import com.xiaomi.youpin.hawkeye.display.ui.FloatViewManager;
import com.xiaomi.youpin.hawkeye.task.BaseTask;

public class DataDisplayTask extends BaseTask implements ActivityManager.AppStatusListener {
    @Override
    public void start() {
        super.start();
        // Registers only when isCanWork is true, so a task that cannot work never receives onFront
        // or onBackground.
        if (isCanWork()) {
            ActivityManager.setAppStatusListener(this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        ActivityManager.removeAppStatusListener(this);
    }

    @Override
    public void onFront() {
        if (isCanWork()) {
            FloatViewManager.getInstance().showFloatView();
        }
    }

    @Override
    public void onBackground() {
        FloatViewManager.getInstance().onBackground();
    }

    @Override
    public String getTaskName() {
        return "DataDisplayTask";
    }
}
