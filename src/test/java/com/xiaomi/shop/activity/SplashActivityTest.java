/*
 * Drives SplashActivity through its first-open consent flow and through its normal start. A
 * deep-link open without saved consent starts PrivacyActivity, and agreeing there starts the
 * location-permission explanation. Results are fed back by hand with receiveResult, the innermost
 * screen first, and refusing the consent closes the splash without starting anything. With the
 * consent preference already set, the splash opens the home with plugin 100, which
 * assertOpensTheHome polls for.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.activity.LocationPermissionExplainActivity;
import com.xiaomi.shop2.activity.PrivacyActivity;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash engine: a first open asks for the privacy consent; after it the splash shows its ad and then opens the home (plugin 100). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * A VIEW intent for a mishop deep link, explicitly aimed at SplashActivity, runs the deep-link
     * start rather than a plain launch.
     */
    private static SplashActivity openDeepLink() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mishop://m.mi.com/")).setClass(app, SplashActivity.class)).setup().get();
    }

    @Test
    public void aFirstOpenShowsTheConsentAndAfterItTheSplashOpensTheHome() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front keeps a runtime permission request out of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = openDeepLink();
        Intent consent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), consent.getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
        privacy.findViewById(R.id.activity_privacy_btn_agree_yes).performClick();
        Intent explain = shadowOf(privacy).getNextStartedActivity();
        LocationPermissionExplainActivity permissions = Robolectric.buildActivity(LocationPermissionExplainActivity.class, explain).setup().get();
        permissions.findViewById(R.id.btn_agree).performClick();
        // each screen hands its result back to the one that opened it
        shadowOf(privacy).receiveResult(explain, shadowOf(permissions).getResultCode(), null);
        // The privacy screen finishes once the explanation reports back, yet the splash must not
        // move on until it gets the privacy screen's own result.
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(splash).receiveResult(consent, shadowOf(privacy).getResultCode(), null);
        assertOpensTheHome(splash);
    }

    @Test
    public void refusingTheConsentClosesTheSplash() {
        SplashActivity splash = openDeepLink();
        Intent consent = shadowOf(splash).getNextStartedActivity();
        // A cancelled consent result must finish the splash and start nothing.
        shadowOf(splash).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashOpensTheHome() throws Exception {
        LocalServer.start();
        // Setting the first-open consent preference skips PrivacyActivity, so the splash goes
        // straight on to its own start.
        PreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "pref_privacy_agree_first_open", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        assertOpensTheHome(splash);
    }

    private static void assertOpensTheHome(SplashActivity splash) throws InterruptedException {
        // Runs at most 150 rounds, each advancing the main looper's clock by 200 ms, which is 30 s
        // of looper time in all, so timed steps can elapse; the sleep lets background loads
        // finish.
        for (int i = 0; i < 150 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        // The home is started by action rather than by class name.
        assertEquals("com.xiaomi.shop2.mainActivity", home.getAction());
        assertEquals("100", home.getStringExtra("pluginId"));
        assertTrue(splash.isFinishing());
    }
}
