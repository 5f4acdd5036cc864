/*
 * Starts VideoPlayActivity with a remote video path. After the main looper is idled, it checks
 * that the loading view is shown with a visible on-screen area and that the player container has
 * height and exactly one child.
 */
package com.xiaomi.yp_pic_pick;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery's video opens in its player screen, which shows its loading over the player until the first frame. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void videoOpensWithItsLoadingOverThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.EXTRA_VIDEO_PATH, "http://img.shop.example/v/1.mp4");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View loading = activity.findViewById(R.id.loading);
        Rect seen = new Rect();
        // getGlobalVisibleRect must find a nonempty visible area, so the loading view is not fully
        // hidden behind the player.
        assertTrue(loading.isShown() && loading.getGlobalVisibleRect(seen) && seen.height() > 0);
        View player = activity.findViewById(R.id.fl_video_play);
        assertTrue(player.getHeight() > 0 && ((android.view.ViewGroup) player).getChildCount() == 1);
    }
}
