/*
 * Serializable holder pairing a plugin id with its sync status and plugin info; the constructor
 * sets all three public fields as given, with no null checks, and they stay mutable afterward.
 */
package com.xiaomi.shop2.plugin.Model;

import com.xiaomi.shop2.plugin.PluginSyncManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import java.io.Serializable;

public class PluginSyncInfo implements Serializable{

    private static final long serialVersionUID = -2969227098618920947L;

    public PluginSyncInfo(PluginSyncManager.SyncStatus status, PluginInfo pluginInfo, String pluginId){
        this.status = status;
        this.pluginInfo = pluginInfo;
        this.pluginId = pluginId;
    }
    
    public PluginSyncManager.SyncStatus status;
    
    public PluginInfo pluginInfo;
    
    public String pluginId;
}
