package com.xiaomi.yp_pic_pick.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.xiaomi.shop.yrnsdk.XmpluginHostApiImp;
import com.xiaomi.yp_pic_pick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/** The image browser ("yp-imagebrowser") as the router starts it: pages, indicator, delete with file keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        XmpluginHostApiImp.initial(app, false);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    private static String text(GalleryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void routedUrlShowsItsImagesFromTheGivenIndex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("paramsUrl", "https://m.store.example/yp-imagebrowser?images=https://img.example/a.jpg,https://img.example/b.jpg&index=1");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = activity.findViewById(R.id.rv_gallery);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("2", text(activity, R.id.current_page));
        assertEquals("2", text(activity, R.id.total_page));
    }

    @Test
    public void deletingThePageReportsItsFileKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("images", "https://img.example/a.jpg,https://img.example/b.jpg")
                .putExtra("index", 0)
                .putExtra("isCanDel", true)
                .putExtra("fileKeys", "{\"list\":[{\"fileKey\":\"k1\",\"url\":\"https://img.example/a.jpg\"},{\"fileKey\":\"k2\",\"url\":\"https://img.example/b.jpg\"}]}");
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.delete_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(activity, R.id.total_page));

        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(((HashSet<?>) result.getSerializableExtra("removeKeys")).contains("k1"));
    }
}
