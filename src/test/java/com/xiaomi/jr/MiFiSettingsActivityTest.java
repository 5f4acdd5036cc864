/*
 * Reaches the settings screen the way a user does, through the tab screen's menu button, and
 * checks its rows and switches. setUp stores the CTA pass flag and marks the splash and the guide
 * as done before any screen is built. openFromMenu runs the tab screen's lifecycle, prepares its
 * tabs and first page by hand, clicks the menu button and builds the settings activity from the
 * recorded start intent. The tests then follow row clicks to the screens they start, toggle the
 * gesture lock, and check the fingerprint row against a shadowed fingerprint manager.
 */
package com.xiaomi.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.scaffold.cta.CTAManager;
import com.xiaomi.jr.security.GesturePasswordSettingActivity;
import com.xiaomi.loan.sdk.MiFiJrManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The settings screen as the tab screen's menu button opens it: its rows and switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFiSettingsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MiFiJrManager.install(app);
        PreferenceUtils.setPreference(app, "user_settings", CTAManager.PREF_KEY_PASS_CTA_V2, true);
        // the splash and the guide were gone through earlier in this process
        SplashGate.adShowing = true;
        PreferenceUtils.setPreference(app, "guide", "shown_guide", true);
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private MiFiSettingsActivityImpl openFromMenu() {
        MiFinanceActivity tabs = Robolectric.buildActivity(MiFinanceActivity.class, new Intent())
                .create().start().postCreate(null).resume().get();
        // The screen is never shown, so its layout step is run by hand, up to four times, stopping
        // once tabs exist.
        for (int i = 0; i < 4 && tabs.tabs.isEmpty(); i++) {
            tabs.onLayoutReady();
        }
        // the view pager adds its current page on a layout pass the unshown screen never makes
        tabs.getFragmentManager().beginTransaction().add(R.id.tab_pager, tabs.getCurrentFragment()).commitNow();
        tabs.findViewById(R.id.tab_menu_button).performClick();
        // The menu click is observed as the next activity the application was asked to start, and
        // that activity must be the settings screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MiFiSettingsActivityImpl.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MiFiSettingsActivityImpl.class, intent).setup().get();
    }

    @Test
    public void menuOpensSettingsWhoseRowsOpenTheirScreens() {
        MiFiSettingsActivityImpl settings = openFromMenu();
        // nobody is signed in: no logout button, and no fingerprint sensor on the host
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.fingerprint_item).getVisibility());

        // Each row click is checked through the next activity the settings screen started.
        settings.findViewById(R.id.version).performClick();
        assertEquals(VersionActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.gesture_password).performClick();
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(GesturePasswordSettingActivity.class.getName(), gesture.getComponent().getClassName());

        // The gesture screen is built from the exact intent the row click produced.
        CheckBox lock = Robolectric.buildActivity(GesturePasswordSettingActivity.class, gesture).setup().get()
                .findViewById(R.id.gesture_enabled);
        // The lock starts off; one click turns it on and stores gesture_enabled as true in the
        // security preferences.
        assertFalse(lock.isChecked());
        lock.performClick();
        assertTrue(PreferenceUtils.getPreferenceAsBoolean(app, "security", "gesture_enabled", false));
    }

    @Test
    public void fingerprintSwitchShowsWithAnEnrolledFingerButNeedsASignedInUser() {
        FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fingerprints);
        // A detected sensor with one enrolled fingerprint makes the fingerprint row visible here.
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        // Built directly from an explicit intent instead of through the menu.
        MiFiSettingsActivityImpl settings = Robolectric.buildActivity(MiFiSettingsActivityImpl.class,
                new Intent(app, MiFiSettingsActivityImpl.class)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fingerprint_item).getVisibility());

        View button = settings.findViewById(R.id.enable_fingerprint_btn);
        // The switch is tapped with a raw down event and then an up event at the origin, the way a
        // finger delivers them, rather than with performClick.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // signed out: the tap neither flips the switch nor starts an authentication
        assertFalse(((android.widget.Checkable) button).isChecked());
        assertFalse(com.xiaomi.jr.security.fingerprint.FingerprintAuthHelper.getInstance().isPendingAuthentication());
    }
}
