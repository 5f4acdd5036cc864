package com.xiaomi.jr.idcardverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IDCardVerifyActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** With a Mi account the user is asked to agree to the privacy terms first; declining cancels the verification. */
    @Test
    public void starterAsksPrivacyAndDecliningCancels() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] finished = new String[1];
        new IDCardVerifier.Starter().partnerId("p1").from("shop").sign("s").signTimeStamp("1").logId("l")
                .activity(caller).listener((start, result, msg) -> finished[0] = start + ":" + msg).start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(caller.getMainLooper()).idle();
        assertEquals("false:cancel verify", finished[0]);
    }

    /** Behind the licence: the recognition engine finds no card: the scan shows why, then times out and the caller gets RESULT_VERIFY_FAILED. */
    @Test
    public void scanWithoutMatchReportsVerifyFailedToCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, IDCardVerifyActivity.class)
                .putExtra("partnerId", "p1").putExtra("processId", "proc-1"), 7);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;

        IDCardVerifyActivity activity = Robolectric.buildActivity(IDCardVerifyActivity.class, started).setup().get();
        assertEquals(IDCardVerifyActivity.State.SCAN_FRONT_SIDE_ONGOING, activity.mVerifyState);

        // One preview frame goes through the engine on the assessment thread.
        shadowOf(activity.mCamera).invokePreviewCallback(new byte[16]);
        TextView state = activity.findViewById(R.id.scan_state);
        for (int i = 0; i < 250 && state.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.verify_scan_failed_type_no_id), state.getText().toString());
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(IDCardVerifyActivity.RESULT_VERIFIER_VERIFY_FAILED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.verify_scan_failed_type_no_id),
                shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    /** Backing out of the album picker goes back to scanning, which times out as before instead of waiting forever. */
    @Test
    public void cancelledAlbumPickResumesTheScan() {
        com.xiaomi.jr.permission.PermissionManager.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        IDCardVerifyActivity activity = Robolectric.buildActivity(IDCardVerifyActivity.class,
                new Intent().putExtra("partnerId", "p1").putExtra("processId", "proc-1")).setup().get();
        activity.findViewById(R.id.pick_from_album).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IDCardVerifyActivity.State.PICK_FRONT_SIDE_PREVIEW, activity.mVerifyState);

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(IDCardVerifyActivity.State.SCAN_FRONT_SIDE_ONGOING, activity.mVerifyState);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(IDCardVerifyActivity.RESULT_VERIFIER_VERIFY_FAILED, shadowOf(activity).getResultCode());
    }
}
