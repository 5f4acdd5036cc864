/*
 * Checks that the password sign-in form still lays out its controls after an RN page has been
 * opened through the router. The test sets up the shared helper and the key-value store, has a
 * plain activity ask the router for a cart page, and creates the RN activity from the intent the
 * router started. It then shows LoginActivity with the password fragment, runs the main looper and
 * requires a width and height above zero for the login button, the phone-login entry and the
 * forgot-password title.
 */
package com.xiaomi.shop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xiaomi.miot.store.mirn.RNMainActivity;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.v2.ui.PasswordLoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The start command's screen: after an RN page has opened, later screens still draw at the phone's density. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launch.SCREEN)
public class LaunchScreenTest {
    @After
    public void releasePicasso() throws Exception {
        // Undoes this test's Picasso set-up so that the next test's application can install its
        // own.
        AppStart.releasePicasso();
    }

    @Test
    public void signInFormKeepsItsControlsAfterAnRNPage() {
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // A bare activity serves as the caller; the intent the router starts from it is read back
        // through its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.xiaomi.shop2.abtest.RnRouterController.instance().jumpToRnPage(from, "https://m.shop.example/mfbs/mstd/cart?from=home");
        // If the router started nothing, this is null and the next line fails with a
        // NullPointerException.
        Intent page = shadowOf(from).getNextStartedActivity();
        // The component is resolved through the package manager and set on the intent, so the RN
        // activity is built with that explicit class.
        Robolectric.buildActivity(RNMainActivity.class, page.setComponent(page.resolveActivity(from.getPackageManager()))).setup();

        Intent signIn = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_FRAGMENT, PasswordLoginFragment.class.getName());
        // visible() attaches the window, so the form's views are measured and laid out.
        Activity form = Robolectric.buildActivity(LoginActivity.class, signIn).setup().visible().get();
        // Runs the work posted to the main looper, such as the fragment's views and their layout.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.btn_login, R.id.entry_to_phone_login, R.id.title_forgot_pwd}) {
            View control = form.findViewById(id);
            // The failure message uses the id's resource entry name, so it names the control that
            // has no size.
            assertTrue(form.getResources().getResourceEntryName(id) + " has no size",
                    control.getWidth() > 0 && control.getHeight() > 0);
        }
    }
}
