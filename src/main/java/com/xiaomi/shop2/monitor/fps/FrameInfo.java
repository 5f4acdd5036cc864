/*
 * Holds one fps sample or one jank event. toMapData flattens it into the string-keyed map sent as
 * event properties.
 */
package com.xiaomi.shop2.monitor.fps;

import java.util.HashMap;
import java.util.Map;

public class FrameInfo {

    /**
     * 采样得到的fps
     */
    public float fps;
    /**
     * 当前页面
     */
    public String currentPage;

    /**
     * App的versionName
     */

    public String appVersion;

    /**
     * 屏幕刷新率,单位：hz
     */
    public int displayRefreshRate;

    /**
     * 取样时的时间戳
     */
    public long timestamp;

    public String jank_stackTrace;

    /**
     * Every field is written even when unset: an fps sample carries a null jank_stackTrace, and a
     * jank event carries fps 0. currentPage goes out under the key "page".
     */
    public Map<String, Object> toMapData() {
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("page", currentPage);
        mapData.put("appVersion", appVersion);
        mapData.put("fps", fps);
        mapData.put("displayRefreshRate", displayRefreshRate);
        mapData.put("timestamp", timestamp);
        mapData.put("jank_stackTrace", jank_stackTrace);
        return mapData;
    }
}
