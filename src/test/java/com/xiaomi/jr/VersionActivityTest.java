/*
 * A Robolectric test clicks the version check and waits for the toast it posts. The local server
 * is started if needed, and the click starts a request answered off the main thread. The test then
 * polls with short real sleeps, idling the main looper, until a toast appears.
 */
package com.xiaomi.jr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The finance settings' version check asks the shop's app store record (the server stand-in's). */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** The record has 4.3.0 for this build's 4.2.0. */
    @Test
    public void checkShowsTheNewerVersionsNotice() throws Exception {
        LocalServer.ensureStarted();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        version.findViewById(R.id.check_version).performClick();
        // Up to 100 polls of 50 ms (about five seconds), stopping at the first toast. The expected
        // text carries the newer version 4.3.0.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("新版本 4.3.0 已发布，建议更新", ShadowToast.getTextOfLatestToast());
    }
}
