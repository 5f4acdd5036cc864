package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Image URL crop parameters for the target size. The Picasso fork that calls them is stock Picasso
 * here, and PicUtil passes the splash config's switch on only from shop version 20190315 (this
 * manifest says 20161212): they are called as that fork would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiShopUriCropUtilsTest {

    @Test
    public void imagesAskForTheTargetSizeUntilACroppedLoadFails() {
        Uri cdn = Uri.parse("https://cdn.cnbj1.fds.api.mi-img.com/shop/a.jpg?x=1");
        Uri cropped = MiShopUriCropUtils.updateUriCroped(cdn, 360, 240);
        assertEquals("https://cdn.cnbj1.fds.api.mi-img.com/shop/a.jpg?f=webp&thumb=1&w=360&h=240&ac=1", cropped.toString());
        assertEquals("https://i8.mifile.cn/b/c!360x240.png?ac=1",
                MiShopUriCropUtils.updateUriCroped(Uri.parse("https://i8.mifile.cn/b/c.png"), 360, 240).toString());

        assertTrue(MiShopUriCropUtils.updateUriStopCroped(cropped));
        assertEquals(cdn, MiShopUriCropUtils.updateUriCroped(cdn, 360, 240));
    }
}
