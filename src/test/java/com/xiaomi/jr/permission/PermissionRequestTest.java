/*
 * Checks PermissionManager.requestPermission for the camera. A permission already held is answered
 * without a screen; otherwise PermissionActivity is started with the permission list and a request
 * object id, and its answer reaches the shared callback. The callback writes a one-line summary
 * into mResult, which is read after the main looper runs. requestAndAnswer plays the whole round
 * trip for either grant result, clicking through the rationale dialog and feeding
 * onRequestPermissionsResult.
 */
package com.xiaomi.jr.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A finance screen asks for the camera through PermissionManager and its permission screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Stays "none" until a callback fires; afterwards it reads "granted" or "denied " plus the
     * comma-joined names, for example "denied android.permission.CAMERA".
     */
    private String mResult = "none";

    /**
     * One callback instance per test object, so each test starts from "none".
     */
    private final Request.Callback mCallback = new Request.Callback() {
        @Override
        public void onGranted() {
            mResult = "granted";
        }

        @Override
        public void onDenied(String[] denied) {
            mResult = "denied " + String.join(",", denied);
        }
    };

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Requests the camera from a screen and answers the permission screen it opens. */
    private void requestAndAnswer(int grantResult) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.requestPermission(screen, CAMERA, mCallback);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{CAMERA}, intent.getStringArrayExtra(PermissionActivity.KEY_NECESSARY_PERMISSIONS));
        // 0 is what getIntExtra returns when the id is missing, so a nonzero value proves one was
        // set.
        assertNotEquals(0, intent.getIntExtra(PermissionActivity.KEY_REQUEST_OBJECT_ID, 0));

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Outside MIUI 9 the rationale comes first; its button starts the system request.
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system request asks for exactly the camera and nothing else.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // The shadow application is granted as well, so a later check of the permission agrees
            // with the result passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        // The activity finishes at once, but mResult is still "none". The callback only runs
        // during the 500 ms idle, so callers check mResult after this method returns.
        activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{grantResult});
        assertTrue(activity.isFinishing());
        assertEquals("none", mResult);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void grantedCameraReachesTheCaller() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", mResult);
    }

    @Test
    public void deniedCameraIsReportedWithItsName() {
        requestAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals("denied " + CAMERA, mResult);
    }

    @Test
    public void grantedAlreadyAnswersWithoutAScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.requestPermission(screen, CAMERA, mCallback);
        // With the permission already held, no screen is started; the idle lets a posted callback
        // run before the check.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("granted", mResult);
    }

    @Test
    public void backgroundLocationBeforeForegroundIsRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Background location listed ahead of fine location gets no screen and no callback, so
        // mResult stays "none" even after idling.
        PermissionManager.requestPermission(screen, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, mCallback);
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none", mResult);
    }
}
