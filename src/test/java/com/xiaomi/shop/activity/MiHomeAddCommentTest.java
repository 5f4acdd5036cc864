package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A store comment: an empty one is refused; a photo comes from the picker, which opens on the device's pictures. */
@RunWith(RobolectricTestRunner.class)
public class MiHomeAddCommentTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void emptyCommentIsRefusedAndGalleryOpensThePicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeAddCommentActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", "1");
        MiHomeAddCommentActivity activity = Robolectric.buildActivity(MiHomeAddCommentActivity.class, intent).setup().get();
        activity.findViewById(R.id.mihome_publish_comment_btn).performClick();
        assertEquals(activity.getString(R.string.mihome_comment_content_null), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.pickimage_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.picker_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
    }
}
