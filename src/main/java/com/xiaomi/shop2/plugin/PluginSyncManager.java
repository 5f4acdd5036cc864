package com.xiaomi.shop2.plugin;

import com.xiaomi.shop2.plugin.Model.PluginSyncInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins' last sync results in this process (one PluginSyncInfo a plugin id); a new start
 * of the app clears them (clearHistory) so that every plugin syncs afresh.
 */
public class PluginSyncManager {

    public enum SyncStatus {
        waiting, synced, discard, error, netdisconnected, neterror, waittimeout
    }

    private static PluginSyncManager sInstance;
    private final Map<String, PluginSyncInfo> mHistory = new HashMap<>();

    public static synchronized PluginSyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginSyncManager();
        }
        return sInstance;
    }

    public synchronized void putHistory(PluginSyncInfo info) {
        mHistory.put(info.pluginId, info);
    }

    public synchronized PluginSyncInfo getHistory(String pluginId) {
        return mHistory.get(pluginId);
    }

    public synchronized void clearHistory() {
        mHistory.clear();
    }
}
