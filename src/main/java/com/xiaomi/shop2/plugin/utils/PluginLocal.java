package com.xiaomi.shop2.plugin.utils;

import java.util.concurrent.ConcurrentHashMap;

/** One value per plugin id (e.g. the context holder a loaded plugin installed). */
public class PluginLocal<T> {
    private final ConcurrentHashMap<String, T> mValues = new ConcurrentHashMap<String, T>();

    public T get(String pluginId) {
        return pluginId == null ? null : mValues.get(pluginId);
    }

    public void set(String pluginId, T value) {
        mValues.put(pluginId, value);
    }

    public void remove(String pluginId) {
        mValues.remove(pluginId);
    }
}
