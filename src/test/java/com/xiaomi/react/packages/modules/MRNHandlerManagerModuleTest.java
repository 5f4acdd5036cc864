/*
 * Starts the local server, signs a user in, and asks the handler module for the same lucky coupon
 * twice. It waits for each asynchronous answer before sending the next request. The first answer
 * grants the coupon with the img_url_got button, and the second says it was already taken. The
 * @After hook logs out and releases Picasso.
 */
package com.xiaomi.react.packages.modules;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store page's lucky coupon (getCoupons, as the JS bridge calls it with the card's item). */
@RunWith(RobolectricTestRunner.class)
public class MRNHandlerManagerModuleTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void luckyCouponIsGotOnceBySignedInUser() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        MRNHandlerManagerModule module = new MRNHandlerManagerModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        List<Object[]> answers = new ArrayList<>();
        // Each round waits until answers reaches size i, so the second request is sent only after
        // the first has answered.
        for (int i = 1; i <= 2; i++) {
            module.getCoupons("{\"activity_code\":\"c200\"}", args -> answers.add(args));
            // This is a copy of i, because the lambda needs an effectively final value.
            int n = i;
            AppStart.await(() -> answers.size() == n);
        }
        // Entry [0] of each answer is the success flag, and [1] is the coupon map shown on the
        // card.
        assertEquals(true, answers.get(0)[0]);
        assertEquals("img_url_got", ((ReadableMap) answers.get(0)[1]).getString("btn_type"));
        assertEquals("恭喜获得手机券（满 1000 减 50）", ((ReadableMap) answers.get(0)[1]).getString("title"));
        assertEquals("您已领取过手机券", ((ReadableMap) answers.get(1)[1]).getString("title"));
    }
}
