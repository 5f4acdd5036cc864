/*
 * Shared constants for the plugin content provider: its authority and base URI, URIs for the
 * local, cloud and updated plugin lists, plugin directory names, query parameter names, and the
 * set of sync states.
 */
package com.xiaomi.shop2.plugin.provider;

import android.net.Uri;

public class PluginLoad {

    public static final String AUTHORITY = "com.xiaomi.shop2.plugin.provider.PluginLoadProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/");

    //插件的路径
    public static final String PATH_PLUGIN = "plugin";
    //签名插件的路径
    public static final String PATH_PLUGINSIGNED = "plugin_signed";
    //依赖包的位置
    public static final String PATH_DEXPLUGIN = "pluginOutDex";

    public static final String PLUGIN_LOCAL = "plugin_local";
    public static final String PLUGIN_CLOUD = "plugin_cloud";
    public static final String PLUGIN_UPDATED = "plugin_updated";

    /**
     * Appends one path segment to the base, giving the authority followed by /plugin_local.
     */
    public static final Uri URI_ALL_PLUGIN_LOCAL = Uri.withAppendedPath(CONTENT_URI,
            PLUGIN_LOCAL);

    public static final Uri URI_ALL_PLUGIN_CLOUD = Uri.withAppendedPath(CONTENT_URI,
            PLUGIN_CLOUD);

    public static final Uri URI_ALL_PLUGIN_UPDATED = Uri.withAppendedPath(CONTENT_URI,
            PLUGIN_UPDATED);

    public static final String PARA_UPDATED = "info_updated";

    public static final String PARA_UPDATE_AT_EXIT = "update_at_exit";

    public static final String PARA_SYNC_STATUS = "sync_status";

    //调用方版本限制
    public static final String PARA_FORCE_VERSION = "force_version";

    /**
     * Constant names are lowercase, so name() and valueOf work with exactly these strings.
     */
    public enum SyncStatus {
        waiting, synced, discard, error, netdisconnected, neterror, waittimeout
    }
}
