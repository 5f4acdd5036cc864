/*
 * Runs TakePhotoActivity through its permission notice. startAndTap prepares the common library
 * and Fresco, starts the activity and taps a button in the latest dialog. With camera permissions
 * granted and a camera registered, agreeing must launch an image capture that writes to a
 * file-provider URI. A returned result must then finish the screen with the photo path in
 * "images". The screen must also survive being recreated from saved state while the camera is
 * open, and cancelling the notice must close it.
 */
package com.xiaomi.yp_pic_pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.xiaomi.shop.AppStart;
import com.xiaomi.youpin.common.BaseCommonHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Taking a photo: the permission notice, then the system camera writes through the file provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TakePhotoActivityTest {

    /**
     * Set in startAndTap; true only when this test initialised Fresco, so tearDown shuts down just
     * that.
     */
    private boolean frescoByTest;

    @After
    public void tearDown() throws Exception {
        if (frescoByTest) {
            Fresco.shutDown();
            SoLoader.deinitForTest();
        }
        // FileProvider keeps its roots for the process, but each test has a data directory of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Builds the activity and idles so the notice dialog shows. It clicks the view AppStart.find
     * returns for the label in that dialog, then idles again so the click's work runs before the
     * test checks it.
     */
    private TakePhotoActivity startAndTap(String button) {
        // The store SDK's start sets up its common library (preferences, activity stack).
        BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        // an app start earlier in this process set Fresco up already; it stays for the tests after this
        frescoByTest = !com.facebook.imagepipeline.core.ImagePipelineFactory.hasBeenInitialized();
        if (frescoByTest) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeingOpensTheCameraAndReturnsThePhotoPath() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE in the shadow package manager,
        // so the capture intent has a target.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        TakePhotoActivity activity = startAndTap("同意");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must use the app's FileProvider authority; it is where the camera writes
        // the photo.
        assertEquals("com.xiaomi.shop.fileprovider", output.getAuthority());

        // The data intent is null, as camera apps that honour EXTRA_OUTPUT return it, so the path
        // must come from the screen's own record of the file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String[] images = shadowOf(activity).getResultIntent().getStringArrayExtra("images");
        // The path is checked loosely: it must contain pic_pick and end with .jpg.
        assertTrue(images[0], images[0].contains("pic_pick") && images[0].endsWith(".jpg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOpenReturnsThePhoto() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        TakePhotoActivity first = startAndTap("同意");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(first).getNextStartedActivityForResult().intent.getAction());

        // The system kills the process behind the camera and recreates the screen from its saved state.
        Bundle state = new Bundle();
        // Saves the first screen's state, as the system does before ending the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(first, state);
        TakePhotoActivity again = Robolectric.buildActivity(TakePhotoActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated screen must not open the camera a second time.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        // The result goes straight to the recreated screen, which never launched the camera
        // itself, so the photo path can only come from the restored state.
        again.onActivityResult(101, Activity.RESULT_OK, null);
        String[] images = shadowOf(again).getResultIntent().getStringArrayExtra("images");
        assertTrue(images[0], images[0].contains("pic_pick") && images[0].endsWith(".jpg"));
    }

    @Test
    public void cancellingTheNoticeCloses() {
        assertTrue(startAndTap("取消").isFinishing());
    }
}
