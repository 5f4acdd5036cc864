/*
 * Plain holder of force-upgrade settings in public mutable fields, with no logic beyond toString,
 * so any code can set or read them directly.
 */
package com.xiaomi.shop.lib.upgrade;

import java.util.ArrayList;

/**
 * 强更信息
 */

public class ForceUpgradeInfo {

    public boolean force_update;
    /**
     * 最大闪退次数
     */
    public int max_crash_count;
    /**
     * 监控时间
     */
    public int monitor_duration;
    public String full_update_version;
    public ArrayList<String> specific_update_version;
    public String miui_market_uri;

    @Override
    public String toString() {
        // Builds a debug string; e.g. max_crash_count 3 prints as max_crash_count='3', and a null
        // string or list prints as null.
        return "ForceUpgradeInfo{" +
                "force_update=" + force_update +
                ", max_crash_count='" + max_crash_count + '\'' +
                ", monitor_duration='" + monitor_duration + '\'' +
                ", full_update_version='" + full_update_version + '\'' +
                ", specific_update_version=" + specific_update_version +
                ", miui_market_uri='" + miui_market_uri + '\'' +
                '}';
    }
}
