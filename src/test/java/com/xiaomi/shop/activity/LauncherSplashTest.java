package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.util.SplashUtil;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's campaign splash: a start fetches today's campaign and its picture, the next start shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherSplashTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    private static MainTabActivity launch() {
        // A MAIN intent with the LAUNCHER category makes MainTabActivity start as it does from the
        // home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainTabActivity.class.getName());
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    @Test
    public void theNextStartShowsTheCampaignPicture() throws Exception {
        LocalServer.start();
        // Set before the first launch, so both launches run with the EULA already accepted.
        PreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "pref_nomore_eula", true);
        launch();
        // 800 ms of looper time lets the first launch's delayed steps run before polling for the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await(SplashUtil::isSplashValid);

        MainTabActivity next = launch();
        BitmapDrawable splash = (BitmapDrawable) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        // Compares pixel for pixel with the file decoded from where SplashUtil stores the splash
        // picture.
        assertTrue(splash.getBitmap().sameAs(BitmapFactory.decodeFile(SplashUtil.getSplashImageFile().getAbsolutePath())));
    }
}
