/*
 * Opens GalleryActivity the way the router does: the page link goes in a paramsUrl extra whose
 * images, index and videoUrls parameters choose what is shown. setUp readies the common library,
 * Fresco when nothing earlier did, and the host API; tearDown releases Fresco only if this test
 * initialised it. The tests check the page counter and a video cover's play button. They also
 * check that a missing extra, or a link without images, finishes the page during create.
 */
package com.xiaomi.yp_pic_pick.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.xiaomi.shop.yrnsdk.XmpluginHostApiImp;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.yp_pic_pick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The image browser as the router opens it ("yp-imagebrowser" with the page url as paramsUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

    /**
     * True only when this test initialised Fresco, so tearDown releases only that.
     */
    private boolean frescoByTest;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseCommonHelper.initCommon(app);
        // an app start earlier in this process set Fresco up already; it stays for the tests after this
        frescoByTest = !com.facebook.imagepipeline.core.ImagePipelineFactory.hasBeenInitialized();
        if (frescoByTest) {
            SoLoader.setInTestMode();
            Fresco.initialize(app);
        }
        XmpluginHostApiImp.initial(app, false);
    }

    @After
    public void tearDown() {
        if (frescoByTest) {
            Fresco.shutDown();
            SoLoader.deinitForTest();
        }
    }

    /**
     * setup() runs create, start and resume; idling the main looper then runs posted work so the
     * pager and counters are filled.
     */
    private GalleryActivity open(Intent intent) {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensAtTheGivenIndexOfTheImages() {
        // index is zero-based: index=1 over three images must show page 2 of 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("paramsUrl", "https://m.store.example/yp-imagebrowser?images="
                        + "https://img.store.example/a.jpg,https://img.store.example/b.jpg,https://img.store.example/c.jpg&index=1");
        GalleryActivity activity = open(intent);
        assertEquals("2", ((TextView) activity.findViewById(R.id.current_page)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.total_page)).getText().toString());
    }

    @Test
    public void aVideoCoverShowsItsPlayButtonOverItsPicture() {
        // An image under a videoCover path is expected to be treated as a video cover, with a play
        // button over its picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("paramsUrl", "https://m.store.example/yp-imagebrowser?images="
                        + "https://img.store.example/videoCover/a.jpg&index=0");
        GalleryActivity activity = open(intent);
        android.view.View play = activity.findViewById(R.id.iv_play_gallery_item);
        assertTrue(play.isShown() && play.getWidth() > 0 && play.getHeight() > 0);
        // The picture must be taller than the play button, so the button sits over the image
        // rather than replacing it.
        assertTrue(activity.findViewById(R.id.iv_gallery_item).getHeight() > play.getHeight());
    }

    @Test
    public void withoutImagesThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        // With no paramsUrl at all, the page must finish during create.
        assertTrue(Robolectric.buildActivity(GalleryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void aLinkWithFewerVideosThanImagesOpensAllImages() {
        // Two images but one video URL; the counter must still count both images, total 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("paramsUrl", "https://m.store.example/yp-imagebrowser?images="
                        + "https://img.store.example/a.jpg,https://img.store.example/b.jpg"
                        + "&videoUrls=https://img.store.example/a.mp4");
        GalleryActivity activity = open(intent);
        assertEquals("2", ((TextView) activity.findViewById(R.id.total_page)).getText().toString());
    }

    @Test
    public void aLinkWithoutImagesCloses() {
        // The link has an index but no images parameter, so there is nothing to show and the page
        // finishes during create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("paramsUrl", "https://m.store.example/yp-imagebrowser?index=0");
        assertTrue(Robolectric.buildActivity(GalleryActivity.class, intent).create().get().isFinishing());
    }
}
