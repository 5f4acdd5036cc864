/*
 * Checks that MiFiAppControllerImpl.restart, under a plain Application with MiFiJrManager
 * installed, starts an intent whose "url" extra is APP_HOME_URL and whose flags leave out
 * FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.xiaomi.jr.scaffold.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.scaffold.utils.AppConstants;
import com.xiaomi.loan.sdk.MiFiJrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFiAppControllerImplTest {

    /** In the SDK build the package's launcher is the shop's: a restart opens the module's start page instead. */
    @Test
    public void restartOpensTheModulesStartPageNotTheHosts() {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the static default route builder before the module is installed, so an earlier
        // setting in the same JVM does not carry over.
        DeeplinkConfig.setDefaultRouteBuilder(null);
        MiFiJrManager.install(app);
        new MiFiAppControllerImpl(app).restart();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AppConstants.APP_HOME_URL, intent.getStringExtra("url"));
        // The masked value is zero only when the clear-task flag is unset, so the restart does not
        // wipe the existing task.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
