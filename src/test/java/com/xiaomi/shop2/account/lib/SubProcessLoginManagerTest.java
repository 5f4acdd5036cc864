/*
 * Checks that a login sent by SubProcessLoginManager's broadcast, and the logout after it, reach
 * LoginManager once the plugin-update process init has run. The main looper is driven by hand
 * after each broadcast, because the receiver runs only when the work queued on that looper is
 * processed.
 */
package com.xiaomi.shop2.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sign-in in the main process reaches a sub-process (the plugin-update one) by broadcast, and so does the sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SubProcessLoginManagerTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void loginAndLogoutReachTheSubProcess() {
        AppStart.settle();
        ((MainApplication) RuntimeEnvironment.getApplication()).onInitPluginUpdateProcess();
        SubProcessLoginManager.getInstance().broadcastLogin(false, "token-1", "c-42", "42");
        // Robolectric's paused main looper holds the delivered broadcast until idle() runs it, so
        // an assert made before this would still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", LoginManager.getInstance().getAccountId());
        // The broadcast's third and fourth arguments come back as the preference user id ("c-42")
        // and the account id ("42").
        assertEquals("c-42", LoginManager.getInstance().getPrefUserId());

        SubProcessLoginManager.getInstance().broadcastLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getInstance().hasLogin());
    }
}
