/*
 * Translates plugin ids into replacement ids for the currently selected app mode. setAppModeInfo
 * rebuilds the mode table and saves it as JSON in preferences. setAppMode selects a mode, loading
 * the table from preferences while it is still null. getCurModePluginId maps an id through the
 * selected mode's map. All state lives in static fields shared by every caller.
 */
package com.xiaomi.shop2.plugin.lib;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.MiStoreMode;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class PluginIdManager {
    private static final String TAG = "PluginIdManager";

    public static final String APP_MODE_MIJIA = "mijia";

    public static final int VERSION_SUPPORT_APP_MODE = 20171113;

    private static final String PREF_KEY_APP_MODE_INFO = "pref_key_app_mode_info";
    /**
     * Mode name to a map of source id to destination id.
     */
    private static Map<String, Map<String, String>> sAppModeMap;
    /**
     * Null means ids pass through unchanged.
     */
    private static Map<String, String> sCurAppPluginMap;
    private static String sCurAppMode;

    public static void setAppMode(String appMode) {
        // The mode is kept even when it is unknown, so a later initAppModeInfo can select its map.
        sCurAppMode = appMode;
        if (sAppModeMap == null) {
            initFromPrefence();
        }
        if (TextUtils.isEmpty(appMode) || sAppModeMap == null || !sAppModeMap.containsKey(appMode)) {
            sCurAppPluginMap = null;
        } else {
            sCurAppPluginMap = sAppModeMap.get(appMode);
        }
    }

    /**
     * Example: with the map {"a"→"b"}, "a" returns "b" and "c" returns "c"; null, empty or
     * unmapped ids come back as given.
     */
    public static String getCurModePluginId(String pluginId) {
        if (TextUtils.isEmpty(pluginId)
                || sCurAppPluginMap == null
                || !sCurAppPluginMap.containsKey(pluginId)) {
            return pluginId;
        } else {
            return sCurAppPluginMap.get(pluginId);
        }
    }

    public static void setAppModeInfo(AppModeInfo info) {
        // Only accepted info is saved; null info or a null mode list leaves both memory and
        // preferences unchanged.
        if (initAppModeInfo(info)) {
            PreferenceUtil.setStringPref(ShopApp.instance, PREF_KEY_APP_MODE_INFO, JSON.toJSONString(info));
        }
    }

    private synchronized static boolean initAppModeInfo(AppModeInfo info) {
        if (info == null || info.appModes == null) {
            return false;
        }

        if (sAppModeMap == null) {
            sAppModeMap = new ConcurrentHashMap<>();
        } else {
            // The table is cleared in place, and the selected map is dropped until it is looked up
            // again below.
            sAppModeMap.clear();
        }
        sCurAppPluginMap = null;

        ArrayList<AppModeInfo.AppMode> appModes = info.appModes;
        // An empty list is accepted: the table stays empty, the method returns true, and that
        // empty info gets saved.
        if (appModes.size() == 0) {
            return true;
        }
        for (AppModeInfo.AppMode appMode : appModes) {
            // Modes without mappings get no entry, so selecting them leaves no active map. For a
            // repeated source id or mode name, the later entry wins.
            if (appMode.pluginMapInfos == null || appMode.pluginMapInfos.size() == 0) {
                continue;
            }
            Map<String, String> pluginMap = new HashMap<>();
            for (AppModeInfo.AppMode.PluginMapInfo pluginMapInfo : appMode.pluginMapInfos) {
                pluginMap.put(pluginMapInfo.srcPid, pluginMapInfo.dstPid);
            }
            sAppModeMap.put(appMode.modeName, pluginMap);
            // The "mijia" mode, matched ignoring case, also pushes its session value to
            // MiStoreMode.
            if (appMode.modeName.equalsIgnoreCase(APP_MODE_MIJIA)) {
                MiStoreMode.getInstance().setModeSession(appMode.modeSessionM);
            }
        }
        if (!TextUtils.isEmpty(sCurAppMode)) {
            sCurAppPluginMap = sAppModeMap.get(sCurAppMode);
        }
        return true;
    }

    private static void initFromPrefence() {
        String strAppModeInfo = PreferenceUtil.getStringPref(ShopApp.instance, PREF_KEY_APP_MODE_INFO, null);
        AppModeInfo appModeInfo = null;
        try {
            appModeInfo = JSON.parseObject(strAppModeInfo, AppModeInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "AppModeInfo parseObject failed.", e);
        }
        // If nothing usable is parsed, the table stays null and the next setAppMode tries to load
        // it again.
        if (appModeInfo != null) {
            initAppModeInfo(appModeInfo);
        }
    }
}
