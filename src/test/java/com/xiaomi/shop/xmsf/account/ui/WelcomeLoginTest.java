/*
 * Adds the welcome fragment to a bare fragment activity, taps its login button, and takes the
 * intent for the LoginActivity it started. That intent is used twice. With a wrong password the
 * login screen must stay open and show the error text. With the right password it must finish with
 * RESULT_OK. Passing that result to the fragment's onActivityResult must leave LoginManager signed
 * in as the user.
 */
package com.xiaomi.shop.xmsf.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.xmsf.account.LoginManager;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The legacy welcome screen's account sign-in: a known user comes back signed in, a wrong password stays out. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginTest {

    /**
     * LoginManager is a singleton, so logging out after each test keeps one test's sign-in from
     * carrying into the next in this JVM.
     */
    @After
    public void releasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Builds a fresh LoginActivity from the given intent, fills in user and password, taps login,
     * and waits while the button is disabled.
     */
    private static LoginActivity signIn(Intent intent, String user, String password) throws InterruptedException {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = c.get();
        ((EditText) login.findViewById(R.id.xmsf_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.xmsf_login_password)).setText(password);
        login.findViewById(R.id.xmsf_login_button).performClick();
        // Treats a disabled button as a request still running and waits for at most 200 rounds of
        // 25 ms (about five seconds). After that the screen is returned as it stands, and the
        // caller's asserts judge it.
        for (int i = 0; i < 200 && !login.findViewById(R.id.xmsf_login_button).isEnabled(); i++) {
            Thread.sleep(25);
            // The sleep gives the background request time, and idling then runs whatever it posted
            // to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return login;
    }

    @Test
    public void knownUserSignsInWrongPasswordDoesNot() throws Exception {
        LocalServer.start();
        // Logging out first means the welcome screen starts signed out, even if an earlier test
        // left a user signed in.
        LoginManager.getInstance().logout();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WelcomeFragment welcome = new WelcomeFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, welcome).commitNow();
        welcome.getView().findViewById(R.id.btn_login).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // Each sign-in builds its own activity from the same intent, so the second attempt starts
        // on a clean screen.
        LoginActivity refused = signIn(started, "10001", "wrong");
        assertFalse(refused.isFinishing());
        assertEquals(host.getString(R.string.login_err),
                ((TextView) refused.findViewById(R.id.xmsf_login_error)).getText().toString());

        LoginActivity login = signIn(started, "10001", "test1234");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // No host returns the login result to the fragment here, so it is passed in directly with
        // request code 3.
        welcome.onActivityResult(3, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(LoginManager.getInstance().hasLogin());
        assertEquals("10001", LoginManager.getInstance().getUserId());
    }
}
