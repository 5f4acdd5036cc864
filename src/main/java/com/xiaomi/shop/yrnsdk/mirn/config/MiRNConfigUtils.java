/*
 * Initializes the MiRN runtime for one app entry from two persisted switches: which bundle tree to
 * use, and whether to target the staging environment. initMiRN must run first. The static flags it
 * sets are read here when the single MiRNAppConfig is built, and later by the provider classes.
 * The config wires in the info, network, container and capture providers.
 */
package com.xiaomi.shop.yrnsdk.mirn.config;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.config.MiRNConfig;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.CaptureProviderImpl;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.ContainerProviderImpl;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.InfoProviderImpl;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.NetInfoProviderImpl;
import com.xiaomi.shop2.mmkv.SaveUtils;

import java.util.ArrayList;
import java.util.List;

public class MiRNConfigUtils {

    /**
     * True only when dev mode is on and the stored test switch is set. NetInfoProviderImpl reads
     * it to pick test URLs.
     */
    public static boolean MIRN_TEST_ENV;
    private static boolean DEV_MODE;

    //是否使用新天树
    public static boolean IS_USE_NEW_SKY_TREE = true;

    private static void setEnv() {
        // 测试环境只在开发模式下生效
        boolean isTestEnv = MMKV.defaultMMKV().decodeBool("KEY_MIRN_SDK_TEST_ENV");
        boolean isDevMode = XmPluginHostApi.instance().isDevMode();

        // A stored test switch of true with dev mode off still gives false, which means
        // production.
        MIRN_TEST_ENV = isDevMode && isTestEnv;
        DEV_MODE = isDevMode;
    }

    public static void initMiRN(Application application) {
        // Order matters: the tree flag and environment flags must be set before setAppName and
        // getConfig read them. Otherwise getMiShopConfig sees the defaults, which are false.
        initTreeTye();
        setEnv();
        RNConfig.setAppName(IS_USE_NEW_SKY_TREE);
        MiRNManager.getInstance().init(getConfig(application));
    }

    private static void initTreeTye(){
        try {
            // Defaults to true when nothing is stored. If the read throws, the field keeps its
            // previous value, which starts as true.
            IS_USE_NEW_SKY_TREE = SaveUtils.getBoolean("use_skytree_nr", true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static MiRNConfig getConfig(Application application) {
        return new MiRNConfig.Builder()
                .application(application)
                .envConfigList(getAppConfigList())
                .build();
    }

    private static List<MiRNAppConfig> getAppConfigList() {
        List<MiRNAppConfig> appConfigList = new ArrayList<>();
        appConfigList.add(getMiShopConfig());
        return appConfigList;
    }

    private static MiRNAppConfig getMiShopConfig() {
        String env;
        // The environment is production unless setEnv ran in dev mode with the test switch on.
        if (MIRN_TEST_ENV) {
            env = "staging";
        } else {
            env = "production";
        }
        return new MiRNAppConfig.Builder()
                .appName(RNConfig.APP_NAME)
                .rnEngineVersion(RNConfig.RN_ENGINE_VERSION)
                .maxApiLevel(RNConfig.MAX_API_LEVEL)
                .devMode(DEV_MODE)
                .envType(env)
                .infoProvider(new InfoProviderImpl())
                .defaultNetFrameInfoProvider(new NetInfoProviderImpl())
                .containerProvider(new ContainerProviderImpl())
                .captureProvider(new CaptureProviderImpl())
                .build();
    }
}
