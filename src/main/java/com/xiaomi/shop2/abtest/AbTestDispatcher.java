/*
 * Decides for each domain whether its page runs on the "rn" or the "native" platform, using A/B
 * experiment parameters. getAbTestPlatform queries ABTestManager with the installed version code,
 * looks up the experiment named by a fixed path prefix plus the domain key, and returns its
 * "platform" parameter. It falls back to "native" when any step yields nothing. savePlatFrom does
 * the same lookup for one fixed domain and writes the value into preferences.
 */
package com.xiaomi.shop2.abtest;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.abtest.ExperimentInfo;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过getAbTestPlatform 获取平台值
 * 平台值是小写的: rn，native
 * 需要传入 version_code 字段 ,对应的key = version_code
 */

public class AbTestDispatcher {

    // 域名
    private static final String ABTEST_PLUGIN_KEY = "/MiShopUI/ExpLayer/ExpDomain/";
    // 平台
    public static final String ABTEST_PLUGIN_PLATFORM_KEY = "platform";
    public static final String ABTEST_PLUGIN_PLATFORM_DEFULT = "native";
    public static final String ABTEST_PLUGIN_PLATFORM_RN = "rn";

    private static final String AB_TEST_VERSIONCODE_KEY = "version_code";

    private static class Holder {
        static AbTestDispatcher INSTANCE = new AbTestDispatcher();
    }

    public static AbTestDispatcher instance() {
        return AbTestDispatcher.Holder.INSTANCE;
    }

    /**
     * 解析abtest json配置表获取指定domain的平台值
     */
    public String getAbTestPlatform(String domainKey) {
        // Starting from the default means that a null map, a missing experiment, null params or an
        // empty value all return "native".
        String result = ABTEST_PLUGIN_PLATFORM_DEFULT; //默认平台,native

        // 需要传入version_code 字段
        HashMap<String, String> map = new HashMap<>();
        // The version code is sent as a decimal string and is 0 if the package lookup fails.
        map.put(AB_TEST_VERSIONCODE_KEY, String.valueOf(getVersionCode()));

        final Map<String, ExperimentInfo> experimentInfo = ABTestManager.instance().getExperimentInfo(map);
        if (experimentInfo != null) {
            // The experiment key is the prefix plus the domain; for example, domain "Home" gives
            // "/MiShopUI/ExpLayer/ExpDomain/Home".
            final ExperimentInfo currentInfo = experimentInfo.get(ABTEST_PLUGIN_KEY + domainKey);
            if (currentInfo != null) {
                final Map<String, String> params = currentInfo.getParams();
                if (params != null) {
                    String platform = params.get(ABTEST_PLUGIN_PLATFORM_KEY);
                    if (!TextUtils.isEmpty(platform)) {
                        // Any non-empty value is returned as is, without checking it against the
                        // two platform constants.
                        result = platform;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as getAbTestPlatform but for the fixed domain "MSMyWalletNew". The result is
     * stored under the "abtest_plugin_key" preference only when it is non-empty; otherwise the
     * stored value is left unchanged.
     */
    private void savePlatFrom(Map<String, ExperimentInfo> platInfo) {
        if (platInfo != null) {
            final ExperimentInfo currentInfo = platInfo.get(ABTEST_PLUGIN_KEY + "MSMyWalletNew");
            if (currentInfo != null) {
                final Map<String, String> params = currentInfo.getParams();
                if (params != null) {
                    String result = params.get(ABTEST_PLUGIN_PLATFORM_KEY);
                    if (!TextUtils.isEmpty(result)) {
                        PreferenceUtil.setStringPref(ShopApp.instance, "abtest_plugin_key", result);
                    }
                }
            }
        }
    }

    /**
     * Reads this app's own versionCode from PackageManager and returns 0 if the lookup throws
     * NameNotFoundException.
     */
    private int getVersionCode() {
        PackageManager manager = ShopApp.instance.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(ShopApp.instance.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

}
