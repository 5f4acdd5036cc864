/*
 * Signs in against the local server, then asks the store SDK's registered provider for user info.
 * The answer must hold the uid, the service token under the eshopmobile key of its token map, and
 * isLogin set to true. The result is read right after the call returns, so the answer has to
 * arrive on the same thread before getUserInfo returns.
 */
package com.xiaomi.shop.yrnsdk;

import static org.junit.Assert.assertEquals;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.youpin.youpin_common.api.IStoreCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The store SDK asks the host for the signed-in user; the host answers from the sign-in through CoreApi. */
@RunWith(RobolectricTestRunner.class)
public class StoreUserInfoTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        // Signs out after the test, pass or fail, so the next test in this JVM starts signed out.
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void signedInUserReachesTheStoreSdkWithItsServiceToken() throws Exception {
        LocalServer.start();
        String token = AppStart.signIn("10001", "test1234");
        // AtomicReference lets the anonymous callback store the map where the test can read it,
        // since a captured local must be effectively final.
        AtomicReference<Map<String, Object>> info = new AtomicReference<>();
        StoreApiManager.getInstance().getStoreApiProvider().getUserInfo(new IStoreCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                info.set(result);
            }

            // A failure is ignored, which leaves the reference null, so the first assert then
            // fails with a NullPointerException.
            @Override
            public void onFailed(int code, String msg) {
            }
        });
        assertEquals("10001", info.get().get("uid"));
        // The token entry is itself a map keyed by service, and the shop's token sits under
        // eshopmobile.
        assertEquals(token, ((Map<?, ?>) info.get().get("token")).get("eshopmobile"));
        assertEquals(Boolean.TRUE, info.get().get("isLogin"));
    }
}
