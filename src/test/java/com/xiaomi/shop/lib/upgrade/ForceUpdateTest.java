/*
 * Starts the forced-update screen through SkyTreeUtils, which needs no context. It checks the
 * application recorded an intent for ForceUpdateActivity, builds that activity from the same
 * intent, and confirms Back does not finish it.
 */
package com.xiaomi.shop.lib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.shop.lib.ForceUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A forced update opens its own screen from the application, and Back does not leave it. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void forcedUpdateScreenOpensAndBackStaysOnIt() {
        Application app = RuntimeEnvironment.getApplication();
        SkyTreeUtils.startForceUpdateActivity();
        // The start is recorded on the application's shadow, since no activity launched it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the exact intent that was started, so any extras it carries
        // reach the activity.
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        // isFinishing stays false, so Back did not close the screen.
        assertFalse(screen.isFinishing());
    }
}
