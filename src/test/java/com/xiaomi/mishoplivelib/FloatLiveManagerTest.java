/*
 * Shows the floating live window over a plain activity with the overlay permission granted, and
 * checks that it is showing with the given stream URL. It then clicks the window's view and checks
 * that the callback ran and that the manager no longer reports a showing window.
 */
package com.xiaomi.mishoplivelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xiaomi.mishoplivelib.entity.FilterConfig;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The floating live window: with the overlay permission it plays the live video, and a tap closes it and goes on. */
@RunWith(RobolectricTestRunner.class)
public class FloatLiveManagerTest {
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void floatWindowShowsTheLiveVideoAndATapClosesIt() throws Exception {
        // Makes canDrawOverlays report true for this test through the shadow settings.
        ShadowSettings.setCanDrawOverlays(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the click lambda set a flag that the test reads back
        // afterwards.
        boolean[] tapped = {false};
        String live = "https://m.shop.example/live/1.m3u8";
        FloatLiveManager.getInstance().showFloatWindow(page, new FilterConfig(), live, v -> tapped[0] = true);
        // Idles the main looper so work posted by showFloatWindow runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatWindow.get().isShowing());
        assertEquals(live, FloatLiveManager.getInstance().getFloatUrl());

        FloatWindow.get().getView().performClick();
        // The click's effects are checked only after the looper runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapped[0]);
        assertFalse(FloatLiveManager.getInstance().isShowingFloatWindow());
    }
}
