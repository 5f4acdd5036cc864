package com.xiaomi.yp_pic_pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.xiaomi.shop.AppStart;
import com.xiaomi.youpin.common.BaseCommonHelper;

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

    private boolean frescoByTest;

    @After
    public void tearDown() {
        if (frescoByTest) {
            Fresco.shutDown();
            SoLoader.deinitForTest();
        }
    }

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
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        TakePhotoActivity activity = startAndTap("同意");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.xiaomi.shop.fileprovider", output.getAuthority());

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String[] images = shadowOf(activity).getResultIntent().getStringArrayExtra("images");
        assertTrue(images[0], images[0].contains("pic_pick") && images[0].endsWith(".jpg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheNoticeCloses() {
        assertTrue(startAndTap("取消").isFinishing());
    }
}
