/*
 * Answers MiRN's questions about the app's bundles, mostly with fixed values. React packages and
 * the RN on/off switch come from RNAppStoreApiManager. The built-in bundle list path follows the
 * sky-tree flag, and the bundle file and module names are constants.
 */
package com.xiaomi.shop.yrnsdk.mirn.config.youpin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.mirn.env.api.outer.IMiRNInfoProvider;
import com.xiaomi.shop.yrnsdk.mirn.config.MiRNConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoProviderImpl implements IMiRNInfoProvider {
    @Override
    public List<ReactPackage> getReactPackages() {
        return RNAppStoreApiManager.getInstance().getReactPackageList();
    }

    @Override
    public boolean isEnableRN() {
        return RNAppStoreApiManager.getInstance().isNativeReactEnable();
    }

    @Override
    public String getAssetsBuiltInBundleJsonPath() {
        // Evaluated on each call, so it reflects IS_USE_NEW_SKY_TREE as set by initMiRN.
        return MiRNConfigUtils.IS_USE_NEW_SKY_TREE ? "builtin_bundles_new/bundleInfo.json" : "builtin_bundles/bundleInfo.json";
    }

    @Override
    public List<String> getPreLoadBundle() {
        // Each call builds a new list of three bundle names, so a caller can change its copy
        // without affecting later calls.
        List<String> list = new ArrayList<>();
        list.add("mstd");

        list.add("dghd");
        list.add("msusr");

        return list;
    }


    @Override
    public WritableMap getBizInjectJSGlobalMap(String bizName) {
        return null;
    }

    @Override
    public String getBundleFileName(String bundleName) {
        // Returns the same file name for every bundleName.
        return "index.android.bundle";
    }

    @Override
    public String getCommonModuleName() {
        return "common";
    }

    @Override
    public String getJSMainModulePath() {
        return "index.android";
    }

    @Override
    public boolean isSingleFullBundle() {
        return false;
    }
}
