package com.xiaomi.shop.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.model.BaseUserCentralCounterInfo;
import com.xiaomi.shop2.model.PluginCounter;
import com.xiaomi.shop2.util.PointUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** user/counter's badges as the shop2 parsers read them: a won coupon lights the coupons entry until it is tapped. */
@RunWith(RobolectricTestRunner.class)
public class CounterBadgeTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    private static <T> T fetch(String path, Class<T> type, String... param) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        if (param.length == 2) {
            params.put(param[0], param[1]);
        }
        RequestQueueManager.getInstance().addRequest(ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + path).addParams(params).setClass(type).setShouldCache(false)
                .setListner(new Response.SimpleListener<T>() {
                    @Override
                    public void onSuccess(T response, boolean fromCache) {
                        answer.set(response);
                    }
                }).build());
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(path, answer.get());
        return answer.get();
    }

    private static PluginCounter coupons(BaseUserCentralCounterInfo info) {
        for (PluginCounter c : info.mCountPluginInfo) {
            if ("102".equals(c.mPluginId)) {
                return c;
            }
        }
        throw new AssertionError("no coupons entry");
    }

    @Test
    public void wonCouponShowsAPointUntilTheEntryIsTapped() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");

        int before = Integer.parseInt("0" + coupons(fetch("user/counter", BaseUserCentralCounterInfo.class)).mPluginTip);
        fetch("activity/prize_draw", JSONObject.class, "activity_code", "b" + System.nanoTime());
        BaseUserCentralCounterInfo won = fetch("user/counter", BaseUserCentralCounterInfo.class);
        assertEquals(String.valueOf(before + 1), coupons(won).mPluginTip);
        assertTrue(coupons(won).mShowPoint);
        assertTrue(won.mMsgCount >= 1);

        PointUtils.getInstance().updatePointDisplay("102");
        BaseUserCentralCounterInfo seen = won;
        for (int i = 0; i < 20 && coupons(seen).mShowPoint; i++) {
            seen = fetch("user/counter", BaseUserCentralCounterInfo.class);
        }
        assertFalse(coupons(seen).mShowPoint);
        assertEquals(won.mMsgCount - 1, seen.mMsgCount);
    }
}
