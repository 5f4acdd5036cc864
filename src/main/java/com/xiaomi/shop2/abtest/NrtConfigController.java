/*
 * Keeps a name-to-NRTBean map of string whitelists that starts from built-in entries and is
 * extended by lists from SkyWheelManager.getNrtConfig. refreshConfig rebuilds it in a fixed order:
 * initLocalConfig clears the map and seeds the local entries, then loadOnlineConfigsWithMerge
 * unions each online list into the entry of the same name. Running the online step first would
 * have its result wiped by the clear. getWxConfig repeats that rebuild on every call before it
 * reads the WECHAT_MINI_PROGRAMS entry.
 */
package com.xiaomi.shop2.abtest;

import android.text.TextUtils;

import com.xiaomi.shop.entity.NRTBean;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 走天线下发的白名单配置
 */
public class NrtConfigController {
    public static final String TAG = "NrtConfigController";

    private static final String WECHAT_MINI_PROGRAMS = "wechat_mini_programs";


    /**
     * Created eagerly when the class loads, which also runs the first refreshConfig.
     */
    private volatile static NrtConfigController INSTANCE = new NrtConfigController();
    /**
     * Shared by every method; each refresh clears and refills it in place rather than swapping in
     * a new map.
     */
    private Map<String, NRTBean> config = new HashMap<>();

    public static NrtConfigController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NrtConfigController();
        }
        return INSTANCE;
    }

    private NrtConfigController() {
        refreshConfig();
    }

    /**
     * 刷新配置，合并本地配置和投放配置
     */
    public void refreshConfig() {

        // 本地配置
        initLocalConfig();
        // 线上配置，进行合并
        loadOnlineConfigsWithMerge();

        printConfig();
    }

    /**
     * 云平台配置优先，本地配置兜底
     */
    private void initLocalConfig() {
        LogUtils.d(TAG, "开始处理本地配置");
        if (config != null) {
            config.clear();
        } else {
            config = new HashMap<>();
        }


        // 微信小程序白名单配置
        config.put(WECHAT_MINI_PROGRAMS, NRTBean.getInstance(WECHAT_MINI_PROGRAMS, NRTBean
                .getValue("WX_MINI_PROGRAM_ID_1", "WX_MINI_PROGRAM_ID_2", "WX_MINI_PROGRAM_ID_3")));

        LogUtils.d(TAG, "刷新本地配置" + config);

    }


    /**
     * 加载并合并线上配置 ，线上合并本地
     */
    public void loadOnlineConfigsWithMerge() {

        try {

            LogUtils.d(TAG, "开始处理摩天轮配置");
            // Online entries with no name or an empty list are skipped, so the local entry for
            // that name, if any, stays as seeded.
            List<NRTBean> onlineConfigs = SkyWheelManager.instance().getNrtConfig();
            if (config == null) {
                config = new HashMap<>();
            }
            if (onlineConfigs != null && !onlineConfigs.isEmpty()) {
                LogUtils.d(TAG, "摩天轮下发配置：" + onlineConfigs);
                for (NRTBean onlineBean : onlineConfigs) {
                    if (onlineBean == null || TextUtils.isEmpty(onlineBean.name)) {
                        continue;
                    }
                    // 确保线上配置中的值不为空
                    List<String> onlineValue = onlineBean.getValue();
                    if (onlineValue == null || onlineValue.isEmpty()) {
                        continue;
                    }

                    NRTBean localBean = null;
                    String name = onlineBean.name;

                    // 存在本地配置，则与本地配置合并
                    if (config.containsKey(name)) {
                        localBean = config.get(name);
                    }
                    // A name with no local entry is merged against null, which stores the online
                    // list with its duplicates removed.
                    NRTBean mergedBean = mergeBean(name, localBean, onlineBean);

                    // 替换
                    if (mergedBean != null) {
                        config.put(name, mergedBean);
                    }
                }

                LogUtils.d(TAG, "合并后的配置：" + config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NRTBean mergeBean(String name, NRTBean localBean, NRTBean onlineBean) {
        NRTBean mergedBean = new NRTBean();

        mergedBean.setName(name);
        try {
            List<String> localValues = localBean != null ? localBean.getValue() : null;
            List<String> onlineValues = onlineBean != null ? onlineBean.getValue() : null;
            List<String> mergedValues = mergeList(localValues, onlineValues);

            mergedBean.setValue(mergedValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns a bean carrying the name; if reading or merging the lists throws, its
        // value is left unset.
        return mergedBean;
    }

    /**
     * Keeps local items in order and appends online items not already present, e.g. local [A, B]
     * and online [B, C, C] give [A, B, C]; duplicates inside the local list are kept.
     */
    private List<String> mergeList(List<String> local, List<String> online) {
        List<String> mergedList = new ArrayList<>();
        try {
            // 添加本地配置
            if (local != null && !local.isEmpty()) {
                mergedList.addAll(local);
            }

            // 添加线上配置，如果存在，则跳过
            if (online != null && !online.isEmpty()) {
                for (String item : online) {
                    if (!mergedList.contains(item)) {
                        mergedList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mergedList;
    }


    /**
     * 获取名单配置
     */
    public NRTBean getConfig(String name) {
        // Logs the whole map on every lookup and returns the stored bean itself, not a copy.
        printConfig();
        if (config != null && config.containsKey(name)) {
            return config.get(name);
        }
        return null;
    }

    private void printConfig() {
        try {
            // The catch also covers a null map, since toString is called on config directly.
            LogUtils.d(TAG, "当前白名单数据为：" + config.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public NRTBean getWxConfig() {
        refreshConfig();
        return getConfig("wechat_mini_programs");
    }
}
