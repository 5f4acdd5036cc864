/*
 * Holds two flags, both false until set, that FragmentLifeCycleManager reads to decide whether to
 * report page load and hot start durations; one instance is created lazily under a class lock.
 */
package com.xiaomi.shop2.monitor;

/**
 * 记录是否需要监控页面加载和热启动时长
 */
public class NeedMonitorManager {
    private boolean needMonitorPageLoad = false;
    private boolean needMonitorHotStartDuration = false;

    /**
     * Also public, so it can be read directly; it stays null until getInstance first runs.
     */
    public static NeedMonitorManager INSTANCE;

    public static synchronized NeedMonitorManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NeedMonitorManager();
        }
        return INSTANCE;
    }

    public void setNeedMonitorPageState(boolean isNeedMonitorPageState) {
        needMonitorPageLoad = isNeedMonitorPageState;
    }

    public void setNeedMonitorHotStartState(boolean isNeedMonitorHotState) {
        needMonitorHotStartDuration = isNeedMonitorHotState;
    }

    public boolean getNeedMonitorPageState() {
        return needMonitorPageLoad;
    }

    public boolean getNeedMonitorHotStartState() {
        return needMonitorHotStartDuration;
    }
}
