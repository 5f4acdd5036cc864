package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ShakeActivity;
import com.xiaomi.shop.activity.ShoppingActivity;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The popcorn shake (ernie/rock): a signed-in user shakes, the popcorn animating, until a prize goes to the cart at the
 * price won or today's chances are used; a prize code the shake never gave is refused; turned, the screen still offers
 * the shake.
 */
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
            // the cart holds the prize at the price it was won at
            Bundle prize = activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT).getArguments();
            activity.findViewById(R.id.shake_button).performClick();
            ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView items = cart.findViewById(android.R.id.list);
            String row = cart.getString(R.string.shopping_cart_item, prize.getString("com.xiaomi.shop.extra_product_name"), "1",
                    prize.getString("com.xiaomi.shop.extra_price"));
            AppStart.await(() -> {
                for (int i = 0; i < items.getCount(); i++) {
                    if (row.equals(items.getItemAtPosition(i))) {
                        return true;
                    }
                }
                return false;
            });
        } else {
            assertEquals(noMore, String.valueOf(tips.getText()));
        }
        assertTrue(!activity.getString(R.string.shake_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPrizeCodeTheShakeNeverGaveIsRefusedAndTheAddCanBeRetried() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("com.xiaomi.shop.extra_product_id", "4001");
        args.putString("com.xiaomi.shop.extra_security_code", "00000000");
        args.putString("com.xiaomi.shop.extra_product_name", "小米手环 7");
        args.putString("com.xiaomi.shop.extra_price", "1");
        args.putString("com.xiaomi.shop.extra_market_price", "239");
        activity.showFragment(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT, args, false);
        shadowOf(Looper.getMainLooper()).idle();
        Button add = activity.findViewById(R.id.shake_button);
        AppStart.await(add::isEnabled);
        assertEquals(activity.getString(R.string.shake_add_to_cart), String.valueOf(add.getText()));
        // the server's refusal is told
        String told = ShadowToast.getTextOfLatestToast();
        assertTrue(told, told != null && !told.equals(activity.getString(R.string.shake_add_success)));
    }

    @Test
    public void theTurnedShakeScreenShowsThePopcornAndItsShakeBar() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShakeActivity before = screen.get();
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        shadowOf(Looper.getMainLooper()).idle();
        ShakeActivity activity = screen.get();
        assertTrue(activity != before);
        View popcorn = activity.findViewById(R.id.shake_image);
        ViewGroup bar = activity.findViewById(R.id.shake_bottom);
        assertTrue(popcorn.getBackground() != null && popcorn.getWidth() > 0 && popcorn.getHeight() > 0);
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0 && bar.getChildCount() == 1
                && activity.getString(R.string.shake_title).contentEquals(((TextView) bar.getChildAt(0)).getText()));
        bar.performClick();
        assertTrue(((AnimationDrawable) popcorn.getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static boolean won(ShakeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT) != null;
    }
}
