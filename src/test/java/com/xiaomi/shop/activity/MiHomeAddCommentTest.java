/*
 * Robolectric tests of the store-comment screen. Publishing with no text shows a toast, the
 * pick-image button opens a dialog whose photo row starts the photo picker, and a picker result
 * listing file paths under "selected_photo" is shown as a thumbnail. Picasso is released after
 * each test so images loaded in one test don't carry into the next.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;


/** A store comment: an empty one is refused; a photo comes from the picker, which opens on the device's pictures. */
@RunWith(RobolectricTestRunner.class)
public class MiHomeAddCommentTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void emptyCommentIsRefusedAndGalleryOpensThePicker() {
        // The screen is opened for the store whose id extra is "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeAddCommentActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", "1");
        MiHomeAddCommentActivity activity = Robolectric.buildActivity(MiHomeAddCommentActivity.class, intent).setup().get();
        // No text has been entered, so publishing must be refused with a toast.
        activity.findViewById(R.id.mihome_publish_comment_btn).performClick();
        assertEquals(activity.getString(R.string.mihome_comment_content_null), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.pickimage_btn).performClick();
        // The latest dialog is the chooser opened by the click above. Its photo row starts the
        // picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.picker_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());

        // The picker is built from the very intent the comment screen started. After idling it
        // must still be open and not have finished on start.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
    }

    /** A photo the picker returns shows as a thumbnail, decoded from its file through the legacy image cache. */
    @Test
    public void pickedPhotoShowsItsThumbnail() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 400×300 PNG is written through ImageIO on the JVM, so the screen has a real file to
        // decode at a known 4:3 size.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeAddCommentActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", "1");
        MiHomeAddCommentActivity activity = Robolectric.buildActivity(MiHomeAddCommentActivity.class, intent).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        activity.findViewById(R.id.pickimage_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_photo).performClick();
        // receiveResult delivers RESULT_OK and the path list to onActivityResult, using the
        // request code of the started picker intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_photo", picked));
        ImageView thumb = activity.findViewById(R.id.multi_image).findViewById(R.id.multi_graph_image);
        // The switch to CENTER_CROP is the sign the decoded thumbnail has been set. The wait
        // covers decoding off the main thread.
        com.xiaomi.shop.AppStart.await(() -> thumb.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        // the cell shows the photo's decoded thumbnail (4:3 like the photo), not the square placeholder
        android.graphics.Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // Checks a 4:3 ratio without dividing: for 400×300, 400·3 = 1200 = 300·4. A square
        // placeholder would fail because w·3 ≠ w·4.
        assertEquals(shown.getWidth() * 3, shown.getHeight() * 4);
    }
}
