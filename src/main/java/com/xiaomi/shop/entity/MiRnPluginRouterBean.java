/*
 * Holds a plugin's name, its pluginId, and PageConfig entries that link a path to an rnPath and an
 * rnPluginId.
 */
package com.xiaomi.shop.entity;

import java.util.ArrayList;

public class MiRnPluginRouterBean {

    public String name;
    public String pluginId;
    public ArrayList<PageConfig> config;

    public static class PageConfig {
        public String path;
        public String rnPath;
        public String rnPluginId;
    }

}
