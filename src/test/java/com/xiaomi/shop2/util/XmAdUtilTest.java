/*
 * Starts SplashActivity from a view intent whose link carries ad parameters. The test then reads
 * what XmAdUtil wrote to preferences and what it reports afterwards. The privacy-agreement
 * preference is written first, and Picasso is released after the test.
 */
package com.xiaomi.shop2.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad attribution: a start from an ad link keeps the ad's callback, which the RN requests then send (encrypted). */
@RunWith(RobolectricTestRunner.class)
public class XmAdUtilTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void adLinkStartKeepsTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before buildActivity(...).create(), which runs onCreate synchronously, so the
        // value is already stored when the activity starts.
        PreferenceUtil.setBooleanPref(app, "pref_privacy_agree_first_open", true);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mishop://m.shop.example/?xm_ad_source=waitou&cid=ad9&xm_ad_callback=cb9"));
        Robolectric.buildActivity(SplashActivity.class, link).create();
        String stored = PreferenceUtil.getStringPref(app, XmAdUtil.XM_AD_INFO, "");
        // The link's cid=ad9 is stored as xm_ad_channel and its xm_ad_callback=cb9 is kept under
        // the same key. The stored string serves as the failure message, so a mismatch prints what
        // was saved.
        assertTrue(stored, stored.contains("\"xm_ad_callback\":\"cb9\"") && stored.contains("\"xm_ad_channel\":\"ad9\""));
        assertTrue(XmAdUtil.isXmAdChannelValid());
        // The info returned by getXmAdInfo does not contain the plain callback text cb9.
        assertFalse(XmAdUtil.getXmAdInfo().contains("cb9"));
    }
}
