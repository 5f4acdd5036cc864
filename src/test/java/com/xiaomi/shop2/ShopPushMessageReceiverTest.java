package com.xiaomi.shop2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push SDK's register result, broadcast to the app's receiver: the new reg id is reported to msg_center/collect_regid and kept once the server has answered. */
@RunWith(RobolectricTestRunner.class)
public class ShopPushMessageReceiverTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void registerReportsTheRegId() throws Exception {
        LocalServer.start();
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand("register");
        message.setCommandArguments(Collections.singletonList("reg-7"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("command", message));
        // the server's answer stores the id sent as set, so that an unchanged id is not sent twice
        AppStart.await(() -> "reg-7".equals(PreferenceUtil.getStringPref(ShopApp.instance, "pref_mipush_regid", null)));
        assertEquals(3, PreferenceUtil.getIntPref(ShopApp.instance, "pref_mipush_regid_set_state", 0));
    }
}
