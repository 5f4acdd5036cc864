/*
 * Sends one "INFO" statistic about a plugin. It uses an spm string built from a fixed prefix plus
 * YPDStatUtil.generatorRandom(8), and passes the plugin's id and version as parameters. The single
 * instance comes from a lazily loaded holder class and keeps no state.
 */
package com.xiaomi.mobilestatsbusiness;

import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import java.util.HashMap;

public class PluginInfoStatManager {
    private static final String TAG = "PluginInfoStatManager";

    public static final String SPM_PLUGIN_ID = "pluginId";
    public static final String SPM_PLUGIN_VERSION = "pluginVersion";

    /**
     * 懒汉式单例
     */
    private PluginInfoStatManager() {
    }

    public void statPluginInfo(PluginInfo info) {
        // A new random suffix is generated on every call rather than reused.
        String spmA = "MiShop_A.plugin_info.0.0." + YPDStatUtil.generatorRandom(8);
        HashMap<String, String> spmParamsMap = new HashMap<String, String>();
        // A null info or an empty field only leaves that key out, so a null info still sends an
        // event with an empty map.
        if (info != null && !TextUtils.isEmpty(info.id)) {
            spmParamsMap.put(SPM_PLUGIN_ID, info.id);
        }
        if (info != null && !TextUtils.isEmpty(info.version)) {
            spmParamsMap.put(SPM_PLUGIN_VERSION, info.version);
        }
        YPDStatUtil.statOnOther("INFO", spmA, spmParamsMap);
    }

    private static class InstanceHolder {
        private static final PluginInfoStatManager INSTANCE = new PluginInfoStatManager();
    }

    public static PluginInfoStatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
