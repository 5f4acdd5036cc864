package com.xiaomi.shop2.plugin.Model;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.xiaomi.shop2.plugin.lib.PluginInfo;

/**
 * A loaded plugin: its class loader, resources, assets and theme.
 */
public class PluginRuntimeEnv {
    public PluginInfo pluginInfo;
    public ClassLoader pluginClassLoader;
    public Resources pluginRes;
    public AssetManager pluginAsset;
    public Resources.Theme pluginTheme;

    public PluginRuntimeEnv(PluginInfo pluginInfo, ClassLoader classLoader, Resources resources,
                            AssetManager assetManager, Resources.Theme theme) {
        this.pluginInfo = pluginInfo;
        this.pluginClassLoader = classLoader;
        this.pluginRes = resources;
        this.pluginAsset = assetManager;
        this.pluginTheme = theme;
    }
}
