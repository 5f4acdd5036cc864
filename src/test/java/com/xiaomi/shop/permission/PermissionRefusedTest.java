/*
 * Robolectric test of saving a poster when storage permission is refused. saveBitmap on a plain
 * Activity makes the permission request, which Robolectric records as an activity started for
 * result, and the test reads the requested permission names from that intent. It then delivers a
 * denied result straight to PermissionFragment's callback, using the fragment's private request
 * code read by reflection. Finally it checks the refusal dialog, the settings screen it opens, and
 * that the save listener never ran.
 */
package com.xiaomi.shop.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.shop.R;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/** Saving a poster asks for storage; refused, it saves nothing and offers the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRefusedTest {

    /**
     * The save listener is static, so it is cleared here or it would outlive the test and hold its
     * flag.
     */
    @After
    public void release() throws Exception {
        ImageSaveUtil.setOnSaveListener(null);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void refusedStorageSavesNothingAndOffersTheSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean saved = new AtomicBoolean();
        // The flag becomes true only if the save completes, which a refused permission must
        // prevent.
        ImageSaveUtil.setOnSaveListener(() -> saved.set(true));
        ImageSaveUtil.saveBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // the fragment's request goes out as the platform's permission screen
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The first requested permission must be WRITE_EXTERNAL_STORAGE.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);

        // the system's answer: refused
        Field code = PermissionFragment.class.getDeclaredField("REQUEST_PERMISSION");
        // The request code is a private static field, so it is made accessible and read with
        // getInt(null) to match the code the fragment checks in its callback.
        code.setAccessible(true);
        ((PermissionFragment) PermissionFragment.getInstance(activity)).onRequestPermissionsResult(
                code.getInt(null), asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The latest alert dialog is the refusal notice shown by the callback, and its message
        // must be the permission-failure tip string.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.aar_libs_choose_photo_picker_permission_fail_tips),
                shadowOf(dialog).getMessage().toString());
        // The positive button leads to the app's details page in the system settings; the idle
        // lets the start go through before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing was saved, so the listener never ran.
        assertTrue(!saved.get());
    }
}
