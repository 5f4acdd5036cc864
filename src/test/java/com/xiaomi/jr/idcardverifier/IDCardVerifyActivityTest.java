/*
 * Exercises IDCardVerifyActivity and its Starter under Robolectric: the privacy prompt, a camera
 * scan that times out into a failure, the album picker, and the upload callback. The tests read
 * package-visible fields (mVerifyState, mCamera, mPreviewMaskResultView) to follow the activity's
 * states. Time moves either in polling loops of at most 250 × 20 ms or in one 20-second idle that
 * fires the scan timeout. Outcomes are checked through the result code and the "msg" extra, as a
 * caller would receive them.
 */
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.TextView;

import com.megvii.idcardquality.bean.IDCardAttr;
import com.xiaomi.jr.cert.util.CertConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class IDCardVerifyActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** With a Mi account the user is asked to agree to the privacy terms first; declining cancels the verification. */
    @Test
    public void starterAsksPrivacyAndDecliningCancels() {
        // The Starter needs a live activity to show its dialog on.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] finished = new String[1];
        // from, sign, signTimeStamp and logId are all given, so the Starter gets as far as the
        // privacy dialog instead of rejecting the params.
        new IDCardVerifier.Starter().partnerId("p1").from("shop").sign("s").signTimeStamp("1").logId("l")
                .activity(caller).listener((start, result, msg) -> finished[0] = start + ":" + msg).start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button declines; idling afterwards lets the cancel reach the listener
        // before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(caller.getMainLooper()).idle();
        assertEquals("false:cancel verify", finished[0]);
    }

    /** Behind the licence: the recognition engine finds no card: the scan shows why, then times out and the caller gets RESULT_VERIFY_FAILED. */
    @Test
    public void scanWithoutMatchReportsVerifyFailedToCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch goes through the caller with a request code, and the recorded intent is read
        // back. This gives the verify activity the same extras a real launch carries, while
        // Robolectric itself only records the start.
        caller.startActivityForResult(new Intent(caller, IDCardVerifyActivity.class)
                .putExtra("partnerId", "p1").putExtra("processId", "proc-1"), 7);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;

        // The activity is built from that recorded intent, because Robolectric does not create it
        // on its own.
        IDCardVerifyActivity activity = Robolectric.buildActivity(IDCardVerifyActivity.class, started).setup().get();
        // Right after setup the activity is already scanning the front side, so preview frames
        // reach the engine.
        assertEquals(IDCardVerifyActivity.State.SCAN_FRONT_SIDE_ONGOING, activity.mVerifyState);

        // One preview frame goes through the engine on the assessment thread.
        shadowOf(activity.mCamera).invokePreviewCallback(new byte[16]);
        // Sixteen zero bytes contain no card, so the engine reports the "no id" reason. The loop
        // waits for the worker thread to post that text to scan_state.
        TextView state = activity.findViewById(R.id.scan_state);
        for (int i = 0; i < 250 && state.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.verify_scan_failed_type_no_id), state.getText().toString());
        // Showing the failure text does not end the activity; only the scan timeout does.
        assertFalse(activity.isFinishing());

        // Twenty seconds of main-looper time fire the delayed scan timeout. The result then
        // carries the last failure text in its msg extra.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(IDCardVerifyActivity.RESULT_VERIFIER_VERIFY_FAILED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.verify_scan_failed_type_no_id),
                shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    /** Backing out of the album picker goes back to scanning, which times out as before instead of waiting forever. */
    @Test
    public void cancelledAlbumPickResumesTheScan() {
        // The permission helper gets a context and storage read access is granted beforehand. As a
        // result, the album click leads straight to the picker, whose started intent is read
        // below.
        com.xiaomi.jr.permission.PermissionManager.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        IDCardVerifyActivity activity = Robolectric.buildActivity(IDCardVerifyActivity.class,
                new Intent().putExtra("partnerId", "p1").putExtra("processId", "proc-1")).setup().get();
        // The click moves the state to PICK_FRONT_SIDE_PREVIEW and starts the picker for a result.
        activity.findViewById(R.id.pick_from_album).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IDCardVerifyActivity.State.PICK_FRONT_SIDE_PREVIEW, activity.mVerifyState);

        // A cancelled pick without data must return the state to SCAN_FRONT_SIDE_ONGOING. The
        // 20-second idle then shows that the scan timeout is armed again.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(IDCardVerifyActivity.State.SCAN_FRONT_SIDE_ONGOING, activity.mVerifyState);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(IDCardVerifyActivity.RESULT_VERIFIER_VERIFY_FAILED, shadowOf(activity).getResultCode());
    }

    /** A picked card photo whose upload fails: the caller gets the failure and the preview can still be drawn. */
    @Test
    public void failedUploadLeavesNoRecycledImageInThePreview() throws Exception {
        com.xiaomi.jr.permission.PermissionManager.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        IDCardVerifyActivity activity = Robolectric.buildActivity(IDCardVerifyActivity.class,
                new Intent().putExtra("partnerId", "p1").putExtra("processId", "proc-1")).setup().get();
        // A real 40×25 PNG is registered for the content URI, so the activity can decode the
        // picked photo through the content resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(R.id.pick_from_album).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The identity server is not reachable here, so the upload fails.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Polls until the activity finishes after the upload fails, at most about 5 seconds.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(IDCardVerifyActivity.RESULT_VERIFIER_UPLOAD_IDCARD_FAILED, shadowOf(activity).getResultCode());
        // Drawing throws if the view still holds a recycled bitmap, so this call itself is the
        // check on the preview image.
        activity.mPreviewMaskResultView.draw(new Canvas(Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888)));
    }

    /** Once the back side is uploaded the preview can still be drawn while the process is committed. */
    @Test
    public void uploadedSideLeavesNoRecycledImageInThePreview() throws Exception {
        IDCardVerifyActivity activity = Robolectric.buildActivity(IDCardVerifyActivity.class,
                new Intent().putExtra("partnerId", "p1").putExtra("processId", "proc-1")).setup().get();
        Bitmap card = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        // The same bitmap goes both to the preview and to the callback, so a recycle by the
        // callback would surface in the later draw.
        activity.mPreviewMaskResultView.setResultImage(card);
        // onResponse is called directly with a null Call and a built 200 response whose JSON has
        // errCode 200. The callback reads that as a successful back-side upload. URL_BASE is there
        // only because OkHttp's Response requires a request.
        new IDCardVerifyActivity.UploadIdCardCallback(activity, IDCardAttr.IDCardSide.IDCARD_SIDE_BACK, card).onResponse(null,
                new Response.Builder().request(new Request.Builder().url(CertConstants.URL_BASE).build())
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), "{\"errCode\":200}")).build());
        // Idling runs what the callback posted to the main thread, after which the state reads
        // UPLOAD_SCAN_BACK_SIDE_SUCCESS.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(IDCardVerifyActivity.State.UPLOAD_SCAN_BACK_SIDE_SUCCESS, activity.mVerifyState);
        activity.mPreviewMaskResultView.draw(new Canvas(Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888)));

        // The identity server is not reachable here, so the commit fails.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        // The failed commit that follows the back side ends with the verify-failed code, not the
        // upload-failed one.
        assertEquals(IDCardVerifyActivity.RESULT_VERIFIER_VERIFY_FAILED, shadowOf(activity).getResultCode());
    }
}
