/*
 * Checks that SplashDownloadIntentService fetches the splash gif and video from the local server
 * into the places the splash reads them from. download starts the service with type and url
 * extras. waitFor polls up to 200 times at 50 ms, idling the main looper each round, and returns
 * silently on timeout, so each wait is followed by its own assertion. The gif is stored under the
 * MD5 of its url in the gif root. The video is stored under the upper-case MD5 in
 * splash_video_dir, and that name is recorded in preferences.
 */
package com.xiaomi.shop2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.accountsdkwrapper.MD5Util;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.utils.StringUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash's next gif or video is fetched ahead by the download service, into the caches the splash reads. */
@RunWith(RobolectricTestRunner.class)
public class SplashDownloadIntentServiceTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static void download(String type, String url) {
        Intent intent = new Intent(ShopApp.instance, SplashDownloadIntentService.class)
                .putExtra("type", type).putExtra("url", url);
        // The intent is delivered as start id 1; the download itself finishes later, hence the
        // waits after each call.
        Robolectric.buildService(SplashDownloadIntentService.class, intent).create().startCommand(0, 1);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Gives up after about 10 s without failing; the caller's assertion reports the timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gifAndVideoAreDownloadedIntoTheSplashCaches() throws Exception {
        LocalServer.start();
        String gifUrl = "http://api.m.shop.example/img/splash_gif.png";
        // The gif's file name is StringUtils.md5 of its url, so the expected file is known before
        // it exists.
        File gif = new File(SplashCommonUtils.getRootGifDir(), StringUtils.md5(gifUrl));
        download("gif", gifUrl);
        waitFor(() -> gif.length() > 0);
        assertTrue(gif.length() > 0);

        String videoUrl = "http://api.m.shop.example/img/splash_video.png";
        // The video is named with a different helper, the upper-case MD5 digest of its url.
        String name = MD5Util.getMd5DigestUpperCase(videoUrl);
        download("video", videoUrl);
        waitFor(() -> name.equals(PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_video_md5", "")));
        // the name the splash checks its video file against is recorded only after a finished download
        assertEquals(name, PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_video_md5", ""));
        // The video file sits in the cache directory's splash_video_dir under that same name.
        assertTrue(new File(new File(ShopApp.instance.getCacheDir(), "splash_video_dir"), name).length() > 0);
    }
}
