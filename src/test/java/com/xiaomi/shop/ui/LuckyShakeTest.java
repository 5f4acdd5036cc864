/*
 * Exercises ShakeActivity for user 10001 against the local server. It covers shaking through the
 * shake_bottom bar, the success fragment and its add-to-cart button, the landscape layout after a
 * configuration change, and the cup and history screens reached by touches. Two tests share
 * shakeUntilWonOrNoChancesLeft, which presses the bar up to four times and reports whether the
 * success fragment appeared. Their assertions therefore branch on winning or running out of
 * chances. They cannot assume a fresh count of the day's chances. tap sends real touch events to
 * the window, so hit-testing decides which view receives them.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * the shake; its cup lists the winners under the user's own prize, which opens the user's prizes (the shake history).
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyShakeTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        // Each test signs in through AppStart.signIn, and that session must not outlive the test.
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void shakesEndInAPrizeInTheCartOrNoChancesLeft() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // Idling runs the fragment transaction committed during setup, so the shake fragment can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_FRAGMENT) instanceof ShakeFragment);
        if (shakeUntilWonOrNoChancesLeft(activity)) {
            // The cart is opened only after the add-success toast appears, so the prize read next
            // is already in the cart.
            AppStart.await(() -> activity.getString(R.string.shake_add_success).equals(ShadowToast.getTextOfLatestToast()));
            // the cart holds the prize at the price it was won at
            Bundle prize = activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT).getArguments();
            // On the success screen the same shake_button id leads to the cart. The intent it
            // starts is fed to a new ShoppingActivity.
            activity.findViewById(R.id.shake_button).performClick();
            ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView items = cart.findViewById(android.R.id.list);
            // The expected row is built from the cart's own format string, with quantity 1 and the
            // name and price stored in the success fragment's arguments. The check therefore
            // follows whichever prize was won.
            String row = cart.getString(R.string.shopping_cart_item, prize.getString("com.xiaomi.shop.extra_product_name"), "1",
                    prize.getString("com.xiaomi.shop.extra_price"));
            // The cart list loads asynchronously, so every wait rescans all rows until one equals
            // the expected text.
            AppStart.await(() -> {
                for (int i = 0; i < items.getCount(); i++) {
                    if (row.equals(items.getItemAtPosition(i))) {
                        return true;
                    }
                }
                return false;
            });
        } else {
            // Not winning within the shakes is accepted only if the tips show the no-more-chances
            // text.
            assertEquals(activity.getString(R.string.shake_no_more),
                    String.valueOf(((TextView) activity.findViewById(R.id.shake_tips)).getText()));
        }
        // Either branch must end without the shake_fail toast.
        assertTrue(!activity.getString(R.string.shake_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPrizeCodeTheShakeNeverGaveIsRefusedAndTheAddCanBeRetried() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // The arguments mimic a win of product 4001 with a security code the shake never issued.
        // showFragment opens the success screen with them directly, with no shake at all.
        Bundle args = new Bundle();
        args.putString("com.xiaomi.shop.extra_product_id", "4001");
        args.putString("com.xiaomi.shop.extra_security_code", "00000000");
        args.putString("com.xiaomi.shop.extra_product_name", "小米手环 7");
        args.putString("com.xiaomi.shop.extra_price", "1");
        args.putString("com.xiaomi.shop.extra_market_price", "239");
        activity.showFragment(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT, args, false);
        shadowOf(Looper.getMainLooper()).idle();
        Button add = activity.findViewById(R.id.shake_button);
        // The button is awaited enabled, meaning the add attempt has returned. It must still read
        // add-to-cart so the add can be tried again.
        AppStart.await(add::isEnabled);
        assertEquals(activity.getString(R.string.shake_add_to_cart), String.valueOf(add.getText()));
        // the server's refusal is told
        String told = ShadowToast.getTextOfLatestToast();
        // The toast text doubles as the failure message. A null toast and the success text both
        // fail.
        assertTrue(told, told != null && !told.equals(activity.getString(R.string.shake_add_success)));
    }

    @Test
    public void theTurnedShakeScreenShowsThePopcornAndItsShakeBar() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShakeActivity before = screen.get();
        // The +land qualifier changes the resource configuration, and handing that configuration
        // to the controller recreates the activity. The identity check below confirms the
        // recreation.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        shadowOf(Looper.getMainLooper()).idle();
        ShakeActivity activity = screen.get();
        assertTrue(activity != before);
        View popcorn = activity.findViewById(R.id.shake_image);
        ViewGroup bar = activity.findViewById(R.id.shake_bottom);
        assertTrue(popcorn.getBackground() != null && popcorn.getWidth() > 0 && popcorn.getHeight() > 0);
        // The bar must hold exactly one child, and its text must be the shake title.
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0 && bar.getChildCount() == 1
                && activity.getString(R.string.shake_title).contentEquals(((TextView) bar.getChildAt(0)).getText()));
        bar.performClick();
        // Clicking the bar itself must start the popcorn animation in landscape too.
        assertTrue(((AnimationDrawable) popcorn.getBackground()).isRunning());
        // Advancing three seconds of looper time lets the delayed work posted by this shake run
        // before teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void theCupListsTheWinnerUnderTheirOwnPrizeWhichTheHistoryShows() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        // the day's third draw wins (shake.tsv's odds), in these shakes or an earlier test's
        ShakeActivity shaken = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the outcome, a second ShakeActivity is then opened fresh, so its cup reflects
        // the server's current winners.
        if (shakeUntilWonOrNoChancesLeft(shaken)) {
            AppStart.await(() -> shaken.getString(R.string.shake_add_success).equals(ShadowToast.getTextOfLatestToast()));
        }
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The cup is title_right's first child. tap fails unless that child is visible and has a
        // size.
        tap(window, ((ViewGroup) activity.findViewById(R.id.title_right)).getChildAt(0));
        ListView list = activity.findViewById(android.R.id.list);
        ImageView picture = activity.findViewById(R.id.my_item_image);
        TextView name = activity.findViewById(R.id.my_item_title);
        TextView price = activity.findViewById(R.id.my_item_price_first);
        // the header, the label row and the winner's row (ernie/hitlist)
        AppStart.await(() -> list.getCount() == 3 && name.isShown());
        // A further idle lets images and layout settle before any size is read.
        shadowOf(Looper.getMainLooper()).idle();

        String won = String.valueOf(name.getText());
        assertTrue(picture.getDrawable() != null && picture.getWidth() > 0 && picture.getHeight() > 0 && picture.isShown());
        assertTrue(!won.isEmpty() && name.getWidth() > 0 && price.getText().length() > 0);
        // rows holds the expected label row and winner row. The list's child 0 is the header, so
        // rows[i] is compared with child i + 1.
        String[][] rows = {{activity.getString(R.string.shake_cup_user), activity.getString(R.string.shake_cup_item)},
                {"10001", won}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i + 1);
            TextView user = row.findViewById(R.id.user_id);
            TextView prize = row.findViewById(R.id.user_item);
            Rect userSeen = new Rect();
            Rect prizeSeen = new Rect();
            assertTrue(user.getGlobalVisibleRect(userSeen) && prize.getGlobalVisibleRect(prizeSeen));
            assertEquals(rows[i][0], String.valueOf(user.getText()));
            assertEquals(rows[i][1], String.valueOf(prize.getText()));
            // side by side, on one line
            assertTrue(userSeen.width() > 0 && userSeen.right <= prizeSeen.left
                    && userSeen.top < prizeSeen.bottom && prizeSeen.top < userSeen.bottom);
        }

        // the user's own prize opens the shake history (ernie/history), whose row shows it, put into the cart already
        tap(window, activity.findViewById(R.id.my_item));
        // The history fragment is looked up right after the tap, which relies on tap's final idle
        // having committed the transaction.
        ListView history = activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_HISTORY_FRAGMENT)
                .getView().findViewById(android.R.id.list);
        AppStart.await(() -> history.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = history.getChildAt(0);
        ImageView photo = row.findViewById(R.id.photo);
        assertTrue(photo.getDrawable() != null && photo.getWidth() > 0 && photo.getHeight() > 0 && photo.isShown());
        TextView title = row.findViewById(R.id.first_line);
        TextView desc = row.findViewById(R.id.second_line);
        for (TextView word : new TextView[] {row.findViewById(R.id.month), row.findViewById(R.id.day), title, desc}) {
            Rect seen = new Rect();
            assertTrue(word.getGlobalVisibleRect(seen) && seen.width() > 0 && word.getText().length() > 0);
        }
        assertEquals(won, String.valueOf(title.getText()));
        // The history row's second line must repeat the price shown under the user's own prize.
        assertEquals(String.valueOf(price.getText()), String.valueOf(desc.getText()));
        assertEquals(View.GONE, row.findViewById(R.id.add_shopping_bar).getVisibility());
    }

    /** Asserts the view shows with a size, and puts a finger down and up on its centre. */
    private static void tap(View window, View v) {
        Rect seen = new Rect();
        assertTrue(v.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        // Both events share one down time, and the up comes 50 ms later, well short of a long
        // press, so it counts as a tap.
        long now = SystemClock.uptimeMillis();
        // The coordinates are the centre of the global visible rect, which matches window space
        // because the events go to the decor view.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shakes, the popcorn animating, until a prize is won or today's chances are used; true when won. */
    private static boolean shakeUntilWonOrNoChancesLeft(ShakeActivity activity) throws Exception {
        TextView tips = activity.findViewById(R.id.shake_tips);
        String noMore = activity.getString(R.string.shake_no_more);
        // There are at most four shakes. The loop also stops once the tips read no-more or the
        // success fragment exists, so a state already reached means no shake is made.
        for (int i = 0; i < 4 && !noMore.contentEquals(tips.getText()) && !won(activity); i++) {
            activity.findViewById(R.id.shake_bottom).performClick();
            // Right after the click, the popcorn background must be a running AnimationDrawable. A
            // different drawable fails the cast, and a stopped one fails the assertion.
            assertTrue(((AnimationDrawable) activity.findViewById(R.id.shake_image).getBackground()).isRunning());
            // a shake that wins nothing ends after its animation's shortest time
            AppStart.await(() -> {
                // Each poll advances the looper clock by 100 ms so delayed shake work can fire. It
                // stops when the success fragment exists or shake_text1 is shown.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return won(activity) || activity.findViewById(R.id.shake_text1).isShown();
            });
        }
        return won(activity);
    }

    /**
     * A win is detected only by the success fragment being present under its tag.
     */
    private static boolean won(ShakeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_SUCCESS_FRAGMENT) != null;
    }
}
