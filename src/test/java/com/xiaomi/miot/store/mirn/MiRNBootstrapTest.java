package com.xiaomi.miot.store.mirn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.shop.yrnsdk.mirn.config.youpin.InfoProviderImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The program's start (MainApplication → AppStartManagerJava.initAfterCTA) brings up MiRN for the shop with its package lists. */
@RunWith(RobolectricTestRunner.class)
public class MiRNBootstrapTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void startInitsMiRNForTheShopAndRegistersEveryPackageFamily() {
        assertTrue(MiRNManager.getInstance().isInit());
        assertTrue(MiotStoreApi.getStoreApi() instanceof MiRNApiImpl);
        // MiRNConfigUtils.initMiRN names the app by the bundle tree it reads (the new tree by default)
        assertEquals("com-xiaomi-shop", RNConfig.APP_NAME);

        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Set<String> names = new HashSet<>();
        for (ReactPackage reactPackage : new InfoProviderImpl().getReactPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                names.add(manager.getName());
            }
        }
        // the package list InfoProviderImpl gives MiRN: store package, the start's extras (shop package, retail SDK package, KFS package); their views
        for (String name : new String[]{"CookieManager", "UnionCloudPayAndroid", "MSRCTReactNativeModule", "MRNHandlerManager",
                "XMRequestProcessor", "MRNBundleManager", "PageTracker", "MiRNHost", "MiRNKV", "KFSBridgeModule",
                "MRNPlayerView", "AndroidPullRefreshLayoutV2", "RCTMAMapView", "MRNPluginView", "TimePicker", "RNCWebView"}) {
            assertTrue(name, names.contains(name));
        }
    }
}
