/*
 * Decides whether YRN bundles load, with the side effect of setting
 * BundleLoadConfig.BUNDLE_LOAD_STRATEGY. Values are read from the default MMKV store. In dev mode,
 * the force-YRN flag and then the force-single flag override the stored strategy.
 */
package com.xiaomi.shop.yrnsdk;

import com.tencent.mmkv.MMKV;
import com.xiaomi.miot.store.common.update.BundleLoadConfig;
import com.xiaomi.youpin.log.LogUtils;

public class YPRNConfigCheck {

    private static final String TAG = "YPRNConfig";


    public static boolean isOpenYRN() {
        MMKV kv = MMKV.defaultMMKV();
        boolean isDevMode = XmpluginHostApiImp.instance().isDevMode();
        LogUtils.d(TAG, "devMode is " + isDevMode);
        if (isDevMode) {
            //测试强制加载bundle
            boolean forceLoadYrnBundle = kv.decodeBool("KEY_FORCE_LOAD_YRN_BUNDLE_FOR_DEV_MODE", false);
            if (forceLoadYrnBundle) {
                BundleLoadConfig.BUNDLE_LOAD_STRATEGY = 1;
                LogUtils.d(TAG, "forceLoadYrnBundle");
                return true;
            }

            //测试完全不使用bundle
            boolean forceLoadSingleBundle = kv.decodeBool("KEY_FORCE_LOAD_SINGLE_BUNDLE_FOR_DEV_MODE", false);
            if (forceLoadSingleBundle) {
                BundleLoadConfig.BUNDLE_LOAD_STRATEGY = 0;
                LogUtils.d(TAG, "forceLoadSingleBundle");
                return false;
            }

        }

        // The stored strategy defaults to 1. Only 1 yields true, so a stored 0 or 2 returns false.
        BundleLoadConfig.BUNDLE_LOAD_STRATEGY =
            kv.decodeInt("KEY_FOR_BUNDLE_LOAD_STRATEGY", 1);

        return BundleLoadConfig.BUNDLE_LOAD_STRATEGY == 1;

    }
}
