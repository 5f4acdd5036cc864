/*
 * Robolectric tests of the cookie string ShopCookieManager builds from login state, in three
 * cases: signed in with a token, signed out, and signed in with an empty token. Each test drives
 * LoginManager directly. tearDown logs out and calls AppStart.releasePicasso, so every test starts
 * signed out. In the empty-token case the stat SDK is set up first, so that the error it reports
 * can be read from the services the app asked to start.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.spmstatsdk.SpmStatConfig;
import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login cookies web and RN requests carry, as CommonBridgeModule asks for them. */
@RunWith(RobolectricTestRunner.class)
public class ShopCookieManagerTest {

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void signedInCookiesCarryTheServiceTokenThenTheGuestId() throws Exception {
        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "st10001", "security");
        String cookies = ShopCookieManager.getCookies();
        assertTrue(cookies, cookies.startsWith("serviceToken=st10001;"));
        // The guest-id cookie follows only when Device.UUID_RAND is non-empty, so the expected
        // value depends on the device id. With id abc, the whole string is
        // serviceToken=st10001;xmuuid=XMGUEST-abc;.
        assertEquals(Device.UUID_RAND == null || Device.UUID_RAND.isEmpty() ? "serviceToken=st10001;"
                : "serviceToken=st10001;xmuuid=XMGUEST-" + Device.UUID_RAND + ";", cookies);
    }

    @Test
    public void signedOutCookiesHaveNoServiceToken() {
        LoginManager.getInstance().logout();
        assertFalse(ShopCookieManager.getCookies().contains("serviceToken"));
    }

    @Test
    public void signedInWithoutATokenLeavesItOutAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpmStatManager.createInstance(app, SpmStatConfig.Builder().setAppId(app.getPackageName())
                .setAppName("MiShop").setUrl("http://localhost/store").setSpmA("MiShop_A").build());
        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "", "security");
        assertFalse(ShopCookieManager.getCookies().contains("serviceToken"));
        String spm = null;
        // Drains every started-service intent that Robolectric recorded and keeps the last one
        // carrying an SPM extra. The loop stops when getNextStartedService returns null.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.hasExtra(SpmStatServiceTrigger.SPM)) {
                spm = next.getStringExtra(SpmStatServiceTrigger.SPM);
            }
        }
        assertTrue(spm, spm.contains("account.login_serviceToken_empty_error"));
    }
}
