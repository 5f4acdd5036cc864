/*
 * Deprecated preload entry point. It finds PluginPreloader.preload(String) by reflection, caches
 * the Method, and calls it through PrivacyUtil.invoke on the plugin init queue. Since preload
 * posts its own task, the loading runs as a second queued task.
 */
package com.xiaomi.shop2.plugin;

import com.xiaomi.shop2.privacy.PrivacyUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

import java.lang.reflect.Method;

@Deprecated
public class PluginUtils {
    private final static String TAG = "PluginUtils";

    private static Method  sPreload;

    private static boolean initMethodPreload() {

        // A cached Method is reused; after a failed lookup the field stays null, so the next call
        // tries again.
        if(sPreload != null) {
            return true;
        }

        boolean ret = false ;
        try {
            sPreload = Class.forName("com.xiaomi.shop2.plugin.PluginPreloader").getDeclaredMethod("preload", String.class);
            ret = true;
        }
        catch (Exception e) {
            Log.e(TAG, "initMethodPreload failed.", e);

            ret = false;
        }
        return ret;
    }

    public static boolean preloadPluginById(final String pluginId) {
        AndroidUtil.sPluginInitQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sPreload == null) {
                    initMethodPreload();
                }
                if (sPreload != null) {
                    try {
                        // The receiver is null because preload is static.
                        PrivacyUtil.invoke(sPreload, null, pluginId);
                    } catch (Exception e) {
                        Log.e(TAG, "invoke sPreload failed.", e);
                    }
                } else {
                    Log.e(TAG, "sPreload is null, preloadPluginById failed.");
                }
            }
        });

        // Returns true as soon as the task is posted, whatever the outcome; failures are only
        // logged.
        return true;
    }
}
