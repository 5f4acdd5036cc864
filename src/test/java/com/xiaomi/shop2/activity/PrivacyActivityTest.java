/*
 * Drives PrivacyActivity through its buttons and the back key, then reads what it started, which
 * dialogs it showed and the result it closed with. Agree starts LocationPermissionExplainActivity
 * for a result, and whatever that result is, PrivacyActivity then closes with RESULT_OK. Decline
 * opens a confirmation dialog and disables the agree button while the dialog shows. The dialog's
 * Yes dismisses it and enables the button again; its No closes the activity with RESULT_CANCELED.
 * Back on its own does not close the screen.
 */
package com.xiaomi.shop2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** First-run privacy consent: Yes goes on to the permission explanation, No asks again before closing. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Returns the controller rather than the activity, so a caller could drive the lifecycle
     * further; both tests here only call get().
     */
    private static ActivityController<PrivacyActivity> start() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PrivacyActivity.class.getName());
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup();
    }

    @Test
    public void agreeOpensPermissionExplanationAndAnyResultClosesWithOk() {
        PrivacyActivity activity = start().get();
        activity.findViewById(R.id.activity_privacy_btn_agree_yes).performClick();
        // Robolectric records started activities instead of launching them, so the next one
        // started for a result is read from the shadow.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationPermissionExplainActivity.class.getName(), next.intent.getComponent().getClassName());

        // Feeds RESULT_CANCELED back as the child's answer, to check that even a cancel from the
        // permission screen gives RESULT_OK.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineAsksAgainThenKeepReadingOrClose() {
        PrivacyActivity activity = start().get();
        // Back is swallowed: the screen stays up until a choice is made.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.activity_privacy_btn_agree_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.findViewById(R.id.activity_privacy_btn_agree_yes).isEnabled());

        dialog.findViewById(R.id.privacy_dialog_btn_yes).performClick();
        // Idles the main looper so any work the click posted has run before the dialog and the
        // button are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.findViewById(R.id.activity_privacy_btn_agree_yes).isEnabled());

        activity.findViewById(R.id.activity_privacy_btn_agree_no).performClick();
        // Declines a second time; the dialog this opens is now the latest one, and its No ends the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_btn_no).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
