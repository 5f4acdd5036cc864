/*
 * Feeds a JSON push to NotifyAccountLoginAbnormal.messageNotification on a separate thread, after
 * setting the account SDK up. It then reads the posted notification through Robolectric's
 * NotificationManager shadow. The notification found under id 1002 must carry the push's title as
 * its content title and its body as its content text.
 */
package com.xiaomi.passport.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.xiaomi.accountsdk.account.utils.XMPassportUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The abnormal-login push, handled off the main thread: a sign-in on another device is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyAccountLoginAbnormalTest {

    /**
     * The handler runs on a fresh thread that is joined, so it has finished before the test looks
     * for notifications. An exception thrown inside that thread does not reach the test; it would
     * show up only as a missing notification.
     */
    private static void handle(JSONObject push) throws Exception {
        Thread worker = new Thread(() -> NotifyAccountLoginAbnormal.messageNotification(push.toString()));
        worker.start();
        worker.join();
    }

    @Test
    public void signInOnAnotherDeviceIsNotified() throws Exception {
        // the host sets the account SDK up with its local (not system) account manager
        com.xiaomi.passport.accountmanager.XiaomiAccountManager.setup(RuntimeEnvironment.getApplication(), false);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The locale field comes from the JVM's default locale through the SDK's own formatter, so
        // it follows whatever default the test run has.
        JSONObject push = new JSONObject().put("userId", "u1").put("locale", XMPassportUtil.getISOLocaleString(Locale.getDefault()))
                .put("title", "账号在新设备登录").put("body", "请确认是否本人操作").put("uri", "https://account.example/security");
        handle(push.put("devId", "another-device"));
        Notification shown = shadowOf(nm).getNotification(1002);
        assertEquals("账号在新设备登录", shadowOf(shown).getContentTitle().toString());
        assertEquals("请确认是否本人操作", shadowOf(shown).getContentText().toString());
    }
}
