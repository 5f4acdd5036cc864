/*
 * Loads a plugin's root fragment class ahead of use, on the shared plugin init queue. The callers
 * only post the work, so synchronized orders the posting and not the loading. The task takes the
 * default plugin info, moves to its emergency version if one is set, builds the runtime
 * environment, runs React setup for id "204", then loads rootFragment through the plugin class
 * loader. The listener gets onSuccess or onError, and onFinish in every case; a missing info gets
 * neither onSuccess nor onError, only a log.
 */
package com.xiaomi.shop2.plugin;

import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.Model.PluginRuntimeEnv;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.lib.PluginPreloadListener;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

public class PluginPreloader {

    private static final String TAG = "PluginPreloader";

    public static final String _PRELOAD_IDS = "plugin_preload_ids";

    public synchronized static void preload(final String pluginId) {
        preload(pluginId, null);
    }

    public synchronized static void preload(final String pluginId, final PluginPreloadListener handler) {
        AndroidUtil.sPluginInitQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {

                    String resolvedVersion = "";
                    PluginInfo pluginInfo = PluginInfoManager.getInstance().getPluginInfo(pluginId, "");
                    // The emergency version replaces the default lookup; if that version's info is
                    // not found, pluginInfo becomes null and only an error is logged.
                    if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.emergencyVersion)) {
                        resolvedVersion = pluginInfo.emergencyVersion;
                        pluginInfo = PluginInfoManager.getInstance().getPluginInfo(pluginId, resolvedVersion);
                    }
                    if (pluginInfo != null) {
                        PluginRuntimeEnv runtimeEnv = PluginInstallUtils.getPluginRuntimeEnv(pluginInfo, ShopApp.instance);
                        if ("204".equals(pluginInfo.id)) {
                            PluginInstallUtils.initializeReactPlugin(runtimeEnv, pluginInfo);
                        }
                        runtimeEnv.pluginClassLoader.loadClass(pluginInfo.rootFragment);
                        if (handler != null) {
                            handler.onSuccess(pluginId);
                        }
                    } else {
                        Log.e(TAG, "preload plugin failed. pluginInfo is null, pluginId=%s. forVersion=%s.", pluginId, resolvedVersion);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "preload plugin failed. pluginId=%s.", pluginId, e);
                    if (handler != null) {
                        handler.onError(pluginId, e);
                    }
                }
                // Outside the try, so onFinish follows success, exception and missing info alike.
                if (handler != null) {
                    handler.onFinish(pluginId);
                }
            }
        });
    }
}
