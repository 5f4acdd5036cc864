/*
 * Robolectric tests open the source sheet with a partner id and a process id in its intent, then
 * click its choices. The camera choice starts the card camera for a result and hides the sheet's
 * view, and a cancelled result finishes the sheet. The picture choice starts a pick intent for
 * images, and a click on the outer view finishes the sheet.
 */
package com.xiaomi.jr.feature.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The card-picture source sheet the "BankCard" page feature opens (camera or gallery). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardSelectSourceActivityTest {

    private BankCardSelectSourceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardSelectSourceActivity.class)
                .putExtra(BankCardConstants.EXTRA_PARTNER_ID, "p1").putExtra(BankCardConstants.EXTRA_PROCESS_ID, "42");
        // setup takes the sheet through resume so its views can be clicked.
        return Robolectric.buildActivity(BankCardSelectSourceActivity.class, intent).setup().get();
    }

    @Test
    public void cameraOpensTheCardCameraAndACancelledShotClosesTheSheet() {
        BankCardSelectSourceActivity sheet = open();
        sheet.findViewById(R.id.camera).performClick();
        // The request is read from the shadow rather than launched, and it was made for a result.
        ShadowActivity.IntentForResult camera = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The sheet's view is hidden while the camera is requested, but the activity stays open.
        assertEquals(View.GONE, sheet.findViewById(R.id.view).getVisibility());
        assertFalse(sheet.isFinishing());

        // Delivering RESULT_CANCELED with no data for the camera request finishes the sheet.
        shadowOf(sheet).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void galleryPicksAnImageAndTappingOutsideCloses() {
        BankCardSelectSourceActivity sheet = open();
        sheet.findViewById(R.id.picture).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent asks for any image type.
        assertEquals("image/*", pick.getType());

        BankCardSelectSourceActivity other = open();
        other.findViewById(R.id.outer).performClick();
        assertTrue(other.isFinishing());
    }
}
