/*
 * Checks two parts of splash handling: how SplashDataManager picks the next ad from a list under a
 * daily show limit, and how SplashImageHelper reports a GIF as shown. The first test clears the
 * stored history so that earlier shows do not count toward the limit. The second test writes a GIF
 * file to the cache directory and waits until the view holds a GifDrawable.
 */
package com.xiaomi.shop.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.xiaomi.shop.splash.helper.SplashImageHelper;
import com.xiaomi.shop2.entity.SplashInfoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The splash ad the splash screen shows: unshown items first, at most splashShowTimes a day; a GIF ad reports
 * itself shown once it is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDataManagerTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Builds an item with only a creativity id set, which is enough to tell the picks apart.
     */
    private static SplashInfoData.SplashDataItemBean item(long id) {
        SplashInfoData.SplashDataItemBean item = new SplashInfoData.SplashDataItemBean();
        item.splashDetail = new SplashInfoData.SplashDetailBean();
        item.splashDetail.creativityId = id;
        return item;
    }

    @Test
    public void showsUnshownItemsUpToTheDailyLimit() {
        // Clearing storage first makes the count of today's shows start at zero for this test.
        SplashDataStorage.Instance().clear();
        SplashInfoData data = new SplashInfoData();
        data.splashConfig = new SplashInfoData.SplashConfigBean();
        data.splashConfig.splashShowTimes = 2;
        data.splashDataList = new ArrayList<>();
        data.splashDataList.add(item(7));
        data.splashDataList.add(item(8));
        data.splashDataList.add(item(9));

        SplashDataManager manager = SplashDataManager.getInstance();
        // Each call counts its pick as shown: the first call gives 7, then 8, because the earliest
        // unshown item comes first.
        assertEquals(7, manager.getNeedShowItem(data).splashDetail.creativityId);
        assertEquals(8, manager.getNeedShowItem(data).splashDetail.creativityId);
        // Same day: the limit of two is reached, so the third item waits for tomorrow.
        assertNull(manager.getNeedShowItem(data));
    }

    @Test
    public void aGifSplashReportsItselfShownOnceItIsOnScreen() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.gif");
        // The decoded bytes are written to the file that the helper then loads by its path.
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view is never attached to a window, so it is given explicit layout params of 100 by
        // 100.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        AtomicInteger shown = new AtomicInteger();
        SplashImageHelper.displayGif(view, gif.getPath(), shown::incrementAndGet);
        // The count is zero right after the call, so the shown report comes only later, once the
        // drawable is in place.
        assertEquals(0, shown.get());
        com.xiaomi.shop.AppStart.await(() -> view.getDrawable() instanceof GifDrawable);
        // Exactly one report once the GIF drawable is set.
        assertEquals(1, shown.get());
    }
}
