/*
 * Builds the string maps passed as routing data: one shape is keyed by homeAction and rnPath, the
 * other by pluginId, actionExtra and rnPath. Null arguments are stored as null values.
 */
package com.xiaomi.shop2.util;

import java.util.HashMap;

public class ActivityRouterUtils {

    public static final String START_ACTIVITY_EVENT_ID = "android#startActivity";

    /**
     * 返回路由所需的数据
     *
     * @return 路由所需的数据
     */
    public static HashMap<String, String> getRouterMap(String homeAction, String rnPath) {
        HashMap<String, String> map = new HashMap<>();
        map.put("homeAction", homeAction);
        map.put("rnPath", rnPath);

        return map;
    }

    /**
     * 返回路由所需的数据
     *
     * @return 路由所需的数据
     */
    public static HashMap<String, String> getRouterMap(String pluginId, String actionExtra, String rnPath) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pluginId", pluginId);
        map.put("actionExtra", actionExtra);
        map.put("rnPath", rnPath);

        return map;
    }
}
