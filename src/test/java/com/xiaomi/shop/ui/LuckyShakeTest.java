package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ShakeActivity;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The popcorn shake (ernie/rock): a signed-in user shakes, the popcorn animating, until a prize goes to the cart or today's chances are used. */
@RunWith(RobolectricTestRunner.class)
public class LuckyShakeTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void shakesEndInAPrizeInTheCartOrNoChancesLeft() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tips = activity.findViewById(R.id.shake_tips);
        String noMore = activity.getString(R.string.shake_no_more);
        for (int i = 0; i < 4 && !noMore.contentEquals(tips.getText()) && !won(activity); i++) {
            activity.findViewById(R.id.shake_bottom).performClick();
            assertTrue(((AnimationDrawable) activity.findViewById(R.id.shake_image).getBackground()).isRunning());
            // a shake that wins nothing ends after its animation's shortest time
            AppStart.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return won(activity) || activity.findViewById(R.id.shake_text1).isShown();
            });
        }
        if (won(activity)) {
            AppStart.await(() -> activity.getString(R.string.shake_add_success).equals(ShadowToast.getTextOfLatestToast()));
        } else {
            assertEquals(noMore, String.valueOf(tips.getText()));
        }
        assertTrue(!activity.getString(R.string.shake_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean won(ShakeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT) != null;
    }
}
