/*
 * Plain data, stored as JSON by PluginIdManager, giving for each app mode a list of
 * source-to-destination plugin id remappings and a mode session value.
 */
package com.xiaomi.shop2.plugin.lib;

import java.util.ArrayList;

public class AppModeInfo {
    public ArrayList<AppMode> appModes;

    static public class AppMode {
        public String modeName; // 例如米家app每种入口都有一个modName。
        public long modeSessionM = 0;
        // 例如米家每个入口都列出了米家专属插件的名字，还有米家内该插件对应的真实插件id。
        public ArrayList<PluginMapInfo> pluginMapInfos;

        static public class PluginMapInfo {
            public String srcPid;
            public String dstPid;
        }
    }
}
