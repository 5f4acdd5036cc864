package com.xiaomi.mishop.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.xiaomi.mishop.pushapi.Listener;
import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.mishop.pushapi.impl.ClientImpl;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.MainApplication;
import com.xiaomi.shop.entity.CtaEntity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The shop's own push channel from the consent on: the push service registers the app with the push server and hands it the message held for its topic, shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private ServiceController<PushService> mService;

    @After
    public void tearDown() throws Exception {
        if (mService != null) {
            mService.destroy();
        }
        AppStart.releasePicasso();
    }

    private static Notification shown(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle())) {
                return n;
            }
        }
        return null;
    }

    /** A new process's push client and device id; the services started before are done with. */
    private static MainApplication freshProcess() throws Exception {
        for (Field f : new Field[] {PushClient.class.getDeclaredField("instance"), ClientImpl.class.getDeclaredField("appUniqueIdentifier")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        return app;
    }

    @Test
    public void heldMessageShowsAsNotification() throws Exception {
        LocalServer.start();
        // the consent comes to a new process
        ShopApp.hasInitCta = false;
        MainApplication app = freshProcess();
        // the user takes pushes at any hour
        PreferenceUtil.setBooleanPref(app, "pref_key_enable_push_time", false);
        app.onEvent(new CtaEntity(0, null));
        AppStart.await(() -> (mService = AppStart.runServices(PushService.class, mService)) != null && shown("小米商城公告") != null);
        Notification n = shown("小米商城公告");
        assertTrue(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("extra_splashinfo").contains("\"path\":\"100\""));
    }

    /** The push server out of reach breaks the connection (the client's listeners hear it); a check once it is back logs in again. */
    @Test
    public void unreachableServerBreaksTheConnectionAndACheckLogsInAgain() throws Exception {
        LocalServer.start();
        PushClient.init(freshProcess());
        List<String> heard = new ArrayList<>();
        PushClient.getInstance().addListener(new Listener() {
            @Override
            public void onLogined(String regId) {
                heard.add("logined");
            }

            @Override
            public void onBroken() {
                heard.add("broken");
            }
        });
        ShopApp.initMiShopPush();
        AppStart.await(() -> (mService = AppStart.runServices(PushService.class, mService)) != null && heard.contains("logined"));
        try {
            PushClient.getInstance().setTestServer("127.0.0.1:1");
            PushClient.getInstance().checkAlive();
            AppStart.await(() -> AppStart.runServices(PushService.class, mService) != null && heard.get(heard.size() - 1).equals("broken"));
        } finally {
            PushClient.getInstance().setTestServer("push.shop.example");
        }
        PushClient.getInstance().checkAlive();
        AppStart.await(() -> AppStart.runServices(PushService.class, mService) != null && heard.get(heard.size() - 1).equals("logined"));
    }
}
