/*
 * Reads the "mishop.android.abconfig" list of MiShopBean name/value entries from SkyWheelManager
 * and answers typed feature-flag and setting lookups against it. The list and a name-keyed map
 * built from it by mapOf are replaced together by the constructor and by refreshConfig, and each
 * of them then copies the use_skytree_nr flag into SaveUtils storage. Most getters scan the list
 * for the first entry with their key, cast its value to the expected type, and fall back to a
 * fixed default when the list is null, empty or lacks the key. getConfig looks the name up in the
 * map instead.
 */
package com.xiaomi.shop2.abtest;

import android.text.TextUtils;

import com.xiaomi.shop.entity.MiShopBean;
import com.xiaomi.shop2.mmkv.SaveUtils;
import com.xiaomi.shop2.util.Log;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiShopSkyWheelController {
    private static final String TAG = "MiShopSkyWheelController";

    public static final String USE_SKYTREE_NR = "use_skytree_nr";
    public static final String USE_RN_SEARCH_RESULT = "use_rn_search_result";
    private static final String KEY_SHARE_DEADLINE_TIME = "image-share-deadline-time";
    private static final String KEY_DISTANCE_TWO_ADDRESS = "nearbystore-address-search-distance";
    private static final String KEY_SENTRY_TO_BE = "sentry-to-be";
    private static final String KEY_SKYTREE_UPDATECONFIG_CHECKTIME = "skytree-updateconfig-checktime";
    private static final String KEY_HOME_TAB = "home-tab";
    private static final String KEY_ERROR_UPLOAD = "error-upload";
    private static final String KEY_PRO_MEMBER_ENTRANCE = "promember-entrance";
    private static final String KEY_ERROR_UPLOAD_MAX_COUNT = "max_error_count_report";
    private static final String KEY_USE_RN_LIVE_GOOD_DIALOG = "use_rn_live_good_dialog";
    private static final String KEY_RN_WEB_CACHE_ENABLE = "rn_web_cache_enable";

    private static final String KEY_YRN2_YRN3 = "yrn2-yrn3";

    /**
     * Raw entries in server order; the typed getters scan this and stop at the first entry whose
     * name matches.
     */
    private List<MiShopBean> configs;
    /**
     * Built from configs by mapOf; where two entries share a name this holds the later one, so
     * getConfig can see a different entry than the list-scanning getters.
     */
    private Map<String, MiShopBean> configsMap;

    /**
     * 唯一初始化入口
     */

    public static MiShopSkyWheelController getInstance() {
        // The Holder class is loaded, and the instance built, on the first call here.
        return Holder.INSTANCE;
    }

    private static class Holder {
        static MiShopSkyWheelController INSTANCE = new MiShopSkyWheelController();
    }

    /**
     * Loads the list, builds the map and persists use_skytree_nr in that order; saveUseSkyTreeNr
     * reads configs, so it must run after the assignment.
     */
    public MiShopSkyWheelController() {
        configs = SkyWheelManager.instance().getConfig("mishop.android.abconfig",
                MiShopBean.class);
        configsMap = mapOf(configs);
        saveUseSkyTreeNr();
    }


    /**
     * 刷新一下配置
     */
    public void refreshConfig() {
        // SkyWheelManager is called before any field is written, so if it throws, configs and
        // configsMap keep the previous snapshot; a failure in saveUseSkyTreeNr happens after both
        // fields were already replaced.
        try {
            configs = SkyWheelManager.instance().getConfig("mishop.android.abconfig",
                    MiShopBean.class);
            configsMap = mapOf(configs);
            saveUseSkyTreeNr();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list gives a null map, null entries are skipped and a repeated name is overwritten,
     * e.g. entries (a,1) then (a,2) map a to 2.
     */
    private Map<String, MiShopBean> mapOf(List<MiShopBean> list) {
        if (list == null) {
            return null;
        }
        Map<String, MiShopBean> map = new HashMap<>();
        for (int i = 0, count = list.size(); i < count; i++) {
            MiShopBean miShopBean = list.get(i);
            if (miShopBean == null) {
                continue;
            }
            map.put(miShopBean.name, miShopBean);
        }
        return map;
    }

    /**
     * 是否直接跳转yrn3模块
     */
    public boolean isYrn2ToYrn3() {
        // False is returned when the list is null or empty or no entry is named yrn2-yrn3; only
        // the first matching entry is read.
        boolean yrn2ToYrn3 = false;

        if (configs == null || configs.isEmpty()) {
            return yrn2ToYrn3;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_YRN2_YRN3)) {
                // Unboxing cast: a value that is not a Boolean throws ClassCastException and a
                // null value throws NullPointerException, and neither is caught in this method.
                yrn2ToYrn3 = (boolean) bean.value;
                LogUtils.e(TAG, "current isYrn2ToYrn3 : " + yrn2ToYrn3);
                return yrn2ToYrn3;
            }
        }
        return yrn2ToYrn3;
    }


    /**
     * 获取天线多久主动更新一次，默认900
     */
    public int getSkyTreeTime() {
        // 900 is returned for a null or empty list and when no skytree-updateconfig-checktime
        // entry exists, and each of these cases is logged as the normal value.
        int default_time = 900;

        if (configs == null || configs.isEmpty()) {
            LogUtils.e(TAG, "current getSkyTreeTime normal : " + default_time);
            return default_time;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_SKYTREE_UPDATECONFIG_CHECKTIME)) {
                // Requires an Integer value; any other boxed type, including Long, throws
                // ClassCastException out of this method.
                default_time = (int) bean.value;
                LogUtils.e(TAG, "current getSkyTreeTime : " + default_time);
                return default_time;
            }
        }
        LogUtils.e(TAG, "current getSkyTreeTime normal : " + default_time);

        return default_time;
    }


    /**
     * sentry-to-be 开关
     */
    public boolean isSentryToBe() {
        boolean sentryToBe = false;

        if (configs == null || configs.isEmpty()) {
            return sentryToBe;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_SENTRY_TO_BE)) {
                sentryToBe = (boolean) bean.value;
                LogUtils.e(TAG, "current isSentryToBe : " + sentryToBe);
                return sentryToBe;
            }
        }
        return sentryToBe;
    }


    /**
     * 是否显示首页新tab
     */
    public boolean isShowHomeTab() {
        boolean homeTab = false;

        if (configs == null || configs.isEmpty()) {
            return homeTab;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_HOME_TAB)) {
                homeTab = (boolean) bean.value;
                LogUtils.e(TAG, "current isShowHomeTab : " + homeTab);
                return homeTab;
            }
        }
        return homeTab;
    }

    /**
     * 是否上报异常
     */
    public boolean isUploadError() {
        boolean upload = false;

        if (configs == null || configs.isEmpty()) {
            return upload;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_ERROR_UPLOAD)) {
                upload = (boolean) bean.value;
                LogUtils.e(TAG, "是否上报异常 : " + upload);
                return upload;
            }
        }
        return upload;
    }


    /**
     * 异常上报的5分钟上报的最大次数
     */

    public int getUploadErrorMaxCount() {
        // -1 is the result for a null or empty list or a missing max_error_count_report entry;
        // here the scan sits inside try, so a failing cast is caught and also yields -1.
        int maxCount = -1;
        try {
            if (configs == null || configs.isEmpty()) {
                return maxCount;
            }

            for (MiShopBean bean : configs) {
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(bean.name, KEY_ERROR_UPLOAD_MAX_COUNT)) {
                    // An entry holding, say, a Long or a String throws ClassCastException here,
                    // and the catch below turns that into the -1 default.
                    maxCount = (int) bean.value;
                    LogUtils.e(TAG, "异常上报的5分钟上报的最大次数 : " + maxCount);
                    return maxCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxCount;
    }


    /**
     * pro会员入口开关
     */
    public boolean isProMemberEntrance() {
        boolean proMemberEntrance = false;

        if (configs == null || configs.isEmpty()) {
            return proMemberEntrance;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_PRO_MEMBER_ENTRANCE)) {
                proMemberEntrance = (boolean) bean.value;
                LogUtils.e(TAG, "current isProMemberEntrance : " + proMemberEntrance);
                return proMemberEntrance;
            }
        }
        return proMemberEntrance;
    }

    /**
     * 获取两个地址筛选的配置
     */
    public int getTwoAddressDistance() {
        // 100 is returned when the list is null or empty or lacks
        // nearbystore-address-search-distance; a non-Integer value throws out of this method.
        int default_distance = 100;

        if (configs == null || configs.isEmpty()) {
            LogUtils.e(TAG, "current getTwoAddressDistance normal : " + default_distance);
            return default_distance;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_DISTANCE_TWO_ADDRESS)) {
                default_distance = (int) bean.value;
                LogUtils.e(TAG, "current getTwoAddressDistance : " + default_distance);
                return default_distance;
            }
        }
        LogUtils.e(TAG, "current getTwoAddressDistance normal : " + default_distance);

        return default_distance;
    }


    /**
     * 获取分享图的截止时间
     */
    public long getImageShareDeadlineTime() {
        // 默认设置的是2025/03/01 0:0:0 (UTC+8)
        long defaultDeadlineTime = 1740758400000L;
        if (configs == null || configs.isEmpty()) {
            return defaultDeadlineTime;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_SHARE_DEADLINE_TIME)) {
                // The value must be a boxed Long; an Integer throws ClassCastException, which is
                // not caught here.
                defaultDeadlineTime = (long) bean.value;
                LogUtils.e(TAG, "current getShareDeadlineTime : " + defaultDeadlineTime);
                return defaultDeadlineTime;
            }
        }

        return defaultDeadlineTime;
    }

    /**
     * 获取小米是否使用 新rn的直播间的 立即购买弹窗
     *
     * @return 默认不使用，返回true、表示使用新rn的直播间的 立即购买弹窗
     */
    public boolean getUseRNLiveGoodDialog() {
        // Every failure path, including a value that is not a Boolean, ends in false because the
        // whole scan is inside try.
        try {
            if (configs == null || configs.isEmpty()) {
                return false;
            }

            for (MiShopBean bean : configs) {
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(bean.name, KEY_USE_RN_LIVE_GOOD_DIALOG)) {
                    boolean rnLiveGoodDialog = (boolean) bean.value;
                    LogUtils.e(TAG, "获取是否使用新Rn直播 : " + rnLiveGoodDialog);
                    return rnLiveGoodDialog;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 获取WebView的 cache缓存开关
     */
    public boolean getWebViewCacheEnable() {
        // Reads the rn_web_cache_enable entry and defaults to false; a non-Boolean value throws
        // out of this method.
        boolean webViewCacheEnable = false;

        if (configs == null || configs.isEmpty()) {
            return webViewCacheEnable;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, KEY_RN_WEB_CACHE_ENABLE)) {
                webViewCacheEnable = (boolean) bean.value;
                LogUtils.e(TAG, "current getWebViewCacheEnable : " + webViewCacheEnable);
                return webViewCacheEnable;
            }
        }
        return webViewCacheEnable;
    }


    /**
     * Writes the flag to SaveUtils only when a use_skytree_nr entry exists; with no list or no
     * entry, whatever was saved earlier is left untouched.
     */
    public void saveUseSkyTreeNr() {
        boolean skyTreeNr = false;

        if (configs == null || configs.isEmpty()) {
            return;
        }

        for (MiShopBean bean : configs) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.name, USE_SKYTREE_NR)) {
                skyTreeNr = (boolean) bean.value;
                LogUtils.e(TAG, "current USE_SKYTREE_NR : " + skyTreeNr);
                // The loop does not stop after a match, so every matching entry is written in turn
                // and the last one is what stays saved.
                SaveUtils.put(USE_SKYTREE_NR, skyTreeNr);
            }
        }
    }


    /**
     * Returns null when there is no list, when the name is absent, or when anything inside throws.
     */
    public <T> T getConfig(String configName) {
        try {
            if (configs == null) {
                return null;
            }
            MiShopBean miShopBean = configsMap.get(configName);
            if (miShopBean == null) {
                Log.i(TAG, "getConfig : " + configName + " not contain");
                return null;
            }
            Object value = miShopBean.value;
            Log.i(TAG, "getConfig : " + configName + ":" + value);
            // Unchecked cast: T is erased, so a value of the wrong type is not caught by this try
            // and instead throws ClassCastException where the caller assigns the result.
            return (T) value;
        } catch (Exception e) {
            Log.i(TAG, "fatal", e);
            return null;
        }
    }
}
