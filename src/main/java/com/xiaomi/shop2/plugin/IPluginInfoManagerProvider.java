/*
 * Declares a lookup of a PluginInfo by plugin id and version.
 */
package com.xiaomi.shop2.plugin;

import com.xiaomi.shop2.plugin.lib.PluginInfo;

public interface IPluginInfoManagerProvider {
    PluginInfo getPluginInfo(String pluginId, String version);
}
