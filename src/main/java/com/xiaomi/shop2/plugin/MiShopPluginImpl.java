/*
 * Implements that lookup by passing each call unchanged to the PluginInfoManager singleton.
 */
package com.xiaomi.shop2.plugin;

import com.xiaomi.shop2.plugin.lib.PluginInfo;

public class MiShopPluginImpl implements IPluginInfoManagerProvider {
    @Override
    public PluginInfo getPluginInfo(String pluginId, String version) {
        return PluginInfoManager.getInstance().getPluginInfo(pluginId, version);
    }
}
