/*
 * Calls the native module that KFSReactPackage creates first, using its media methods the way the
 * JS bridge would, and records what each callback receives. Each test builds a fresh
 * ReactApplicationContext on the Robolectric application and initialises MMKV first. An activity
 * is attached with onHostResume only once a step has to start another screen. Results are read
 * back from the callback list, in call order, or from the intents that Robolectric's shadow
 * activity recorded. The @After hook releases Picasso through AppStart.
 */
package com.xiaomi.react.packages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.react.packages.modules.KFSBridgeModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KFSReactPackageTest {

    /**
     * JUnit runs this after every test in the class, whether the test passed or failed.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void kfsModuleOpensMediaPreviewAndRefusesBadRequests() {
        // the start (AppStartManagerJava) opens MMKV before any page routes
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The module is taken from index 0 of createNativeModules, so the cast throws
        // ClassCastException if a different module comes first in the package's list.
        KFSBridgeModule kfs = (KFSBridgeModule) new KFSReactPackage().createNativeModules(ctx).get(0);
        assertEquals("KFSBridgeModule", kfs.getName());
        // Every callback here appends only args[0], so errors.get(i) holds the message from the
        // i-th call that failed.
        List<Object> errors = new ArrayList<>();

        // There is no items key at all, so this call is expected to answer with the
        // missing-parameter message at index 0.
        kfs.kfs_mediaPreview(JavaOnlyMap.of("position", 0), args -> errors.add(args[0]));
        // This item has a type but no imgUrl, so the call is expected to fail with the
        // missing-field message at index 1.
        kfs.kfs_mediaPreview(JavaOnlyMap.of("items", JavaOnlyArray.of(JavaOnlyMap.of("type", "img")), "position", 0),
                args -> errors.add(args[0]));
        assertEquals("缺少必要参数 items 或 position", errors.get(0));
        assertEquals("items 数组元素缺少字段", errors.get(1));

        // No activity has been resumed before this point, and the preview has to start a screen
        // from the current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx.onHostResume(activity);
        // Only two items are passed, so position 5 exercises the clamping checked below: 5 becomes
        // index 1.
        kfs.kfs_mediaPreview(JavaOnlyMap.of("items", JavaOnlyArray.of(
                JavaOnlyMap.of("type", "img", "imgUrl", "https://img.example/1.jpg"),
                JavaOnlyMap.of("type", "video", "imgUrl", "https://img.example/2.jpg", "videoUrl", "https://v.example/2.mp4")),
                "position", 5), args -> errors.add(args[0]));
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return it again.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("112", preview.getStringExtra("pluginId"));
        // position past the end is clamped to the last item; a video previews its video
        assertEquals(1, preview.getIntExtra("curPicIndex", -1));
        // For the video item, entry 1 of picItems holds its videoUrl rather than its imgUrl.
        assertEquals("https://v.example/2.mp4", preview.getStringArrayListExtra("picItems").get(1));

        // no camera app on this device
        kfs.kfs_mediaCapture(JavaOnlyMap.of(), args -> errors.add(args[0]));
        // This error lands at index 2 because the valid preview call above added nothing to
        // errors.
        assertEquals("设备不支持视频录制", errors.get(2));
    }

    @Test
    public void aPickedJpegPhotoIsSentBack() throws Exception {
        // The setup matches the first test, with MMKV initialised before any module call.
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        KFSBridgeModule kfs = (KFSBridgeModule) new KFSReactPackage().createNativeModules(ctx).get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx.onHostResume(activity);
        List<Object> answers = new ArrayList<>();
        // Selection only starts a picker for result, so answers stays empty until onActivityResult
        // is delivered below.
        kfs.kfs_mediaSelect(JavaOnlyMap.of(), args -> answers.add(args[0]));
        // The request code the module chose is read back so that the result below is routed to it.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        // the picker hands back a photo whose name ends in ".JPEG", as some cameras name them
        File photo = new File(activity.getCacheDir(), "IMG_0001.JPEG");
        // A real 4x3 JPEG is written, so the file can be decoded as an image and not only matched
        // by its name.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes through the context, which hands it to its activity-event listeners, and
        // the picked paths travel under the piclist extra.
        ctx.onActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra("piclist",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertEquals(1, answers.size());
        ReadableArray assets = ((ReadableMap) answers.get(0)).getArray("assets");
        assertEquals(1, assets.size());
        // The uppercase .JPEG suffix still has to be reported with the type image/jpg.
        assertEquals("image/jpg", assets.getMap(0).getString("type"));
    }
}
