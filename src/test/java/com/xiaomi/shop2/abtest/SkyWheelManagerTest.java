package com.xiaomi.shop2.abtest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.yrnsdk.AppStartManagerJava;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sky wheel's full config, fetched by the start's router step, feeds the RN route map. */
@RunWith(RobolectricTestRunner.class)
public class SkyWheelManagerTest {

    @After
    public void forgetTheConfig() throws Exception {
        // a process of its own would start without it: later tests' cart stays native
        MMKV.defaultMMKV().removeValueForKey(SkyWheelConstants.SKY_WHEEL_MATCH_CONFIG);
        RnRouterController.rnRouterBean = null;
        AppStart.releasePicasso();
    }

    @Test
    public void configMapsTheCartToItsRnPageAndLeavesTheNativeCashier() throws Exception {
        LocalServer.start();
        java.lang.reflect.Method routerStep = AppStartManagerJava.class.getDeclaredMethod("initRouterConfigData");
        routerStep.setAccessible(true);
        routerStep.invoke(AppStartManagerJava.getInstance());
        AppStart.await(RnRouterController::hasRnPageForCart);
        assertTrue(RnRouterController.hasRnPageForMine());
        assertFalse(RnRouterController.hasRnPageForPay());
    }
}
