/*
 * Grants both storage permissions, registers a save listener and saves a small red bitmap through
 * ImageSaveUtil. It then waits for the "saved" toast and checks that a mishop_export_*.jpg file
 * exists in the external picture directory. Saving null must instead show the failure toast. The
 * static listener is cleared after the test.
 */
package com.xiaomi.shop.lib.imagesave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Save a poster to the gallery: with the storage permission it is written as a JPEG and the user told; without a picture it fails. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveUtilTest {

    @After
    public void release() throws Exception {
        // The listener is static, so it is cleared to keep this test's AtomicBoolean out of later
        // tests.
        ImageSaveUtil.setOnSaveListener(null);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void posterIsSavedAsAJpegAndNoPictureFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        AtomicBoolean saved = new AtomicBoolean();
        ImageSaveUtil.setOnSaveListener(() -> saved.set(true));
        // A 20×30 ARGB bitmap filled red: small, but a real picture to encode.
        Bitmap poster = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);

        ImageSaveUtil.saveBitmap(activity, poster);
        // Polls up to 200 × 25 ms for the toast. String.valueOf turns a missing toast into "null",
        // so the comparison never throws.
        for (int i = 0; i < 200 && !"图片已保存至相册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(saved.get());
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        // listFiles returns null when the directory is missing, so the check below tests for null
        // before the length.
        File[] files = com.xiaomi.shop.permission.FileUtils.getExternalPicDir().listFiles((d, n) -> n.startsWith("mishop_export_") && n.endsWith(".jpg"));
        assertTrue(files != null && files.length > 0);

        // With a null bitmap, one idle is enough for the failure toast to be the latest one.
        ImageSaveUtil.saveBitmap(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }
}
