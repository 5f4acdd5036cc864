package com.xiaomi.shop2.plugin.lib;

/**
 * Base callback for plugin preloading whose events all do nothing by default, so subclasses
 * override only what they need.
 */
public abstract class PluginPreloadListener {
    public void onError(String pluginId, Exception e) {
    }

    public void onFinish(String pluginId) {
    }

    public void onSuccess(String pluginId) {
    }

}
