/*
 * Starts LocationPermissionExplainActivity with different permissions pre-granted through
 * Robolectric's shadow application, then presses Agree or Cancel. The outcomes are read from
 * stored preferences. pref_privacy_agree_first_open is set on both the Agree and the Cancel path.
 * pref_cta_location_agree is true only when location ends up granted. When location is not already
 * granted, Agree leaves the activity open until a permission result comes, and the test delivers
 * that result itself.
 */
package com.xiaomi.shop2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission explanation after the first-run privacy consent: phone state, then location on Agree. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionExplainActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Builds the activity through the full create/start/resume setup from an explicit component
     * intent; each test grants its permissions before calling this, so they are in place from the
     * first lifecycle call.
     */
    private static LocationPermissionExplainActivity start() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                LocationPermissionExplainActivity.class.getName());
        return Robolectric.buildActivity(LocationPermissionExplainActivity.class, intent).setup().get();
    }

    @Test
    public void agreeWithPermissionsGrantedRecordsLocationAgreed() {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are granted, so Agree can finish at once without asking for
        // anything.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationPermissionExplainActivity activity = start();
        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(PreferenceUtil.getBooleanPref(app, "pref_cta_location_agree", false));
        assertTrue(PreferenceUtil.getBooleanPref(app, "pref_privacy_agree_first_open", false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelRecordsLocationNotAgreedButFinishesConsent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LocationPermissionExplainActivity activity = start();
        activity.findViewById(R.id.btn_cancel).performClick();
        // The read defaults to true, so a false result can only come from a stored false: Cancel
        // must have written the flag, not just left it unset.
        assertFalse(PreferenceUtil.getBooleanPref(app, "pref_cta_location_agree", true));
        assertTrue(PreferenceUtil.getBooleanPref(app, "pref_privacy_agree_first_open", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationRefusedStillClosesWithOk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LocationPermissionExplainActivity activity = start();
        activity.findViewById(R.id.btn_agree).performClick();
        // Location is not granted, so after Agree the screen stays open, waiting for the
        // permission answer.
        assertFalse(activity.isFinishing());
        // Robolectric does not answer runtime permission requests, so the test hands in the answer
        // itself: request code 103, with both location permissions denied.
        activity.onRequestPermissionsResult(103,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(PreferenceUtil.getBooleanPref(app, "pref_cta_location_agree", true));
        // Even with location refused, the screen closes with RESULT_OK, so the consent counts as
        // finished whatever the location answer.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
