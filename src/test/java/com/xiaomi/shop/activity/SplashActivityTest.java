package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash engine: after the privacy consent, the splash shows its ad and then opens the home (plugin 100). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void splashOpensTheHome() throws Exception {
        LocalServer.start();
        PreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "pref_privacy_agree_first_open", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();

        for (int i = 0; i < 150 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("com.xiaomi.shop2.mainActivity", home.getAction());
        assertEquals("100", home.getStringExtra("pluginId"));
        assertTrue(splash.isFinishing());
    }
}
