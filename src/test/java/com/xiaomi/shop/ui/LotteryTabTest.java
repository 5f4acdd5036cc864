/*
 * Opens MainActivity against the local server, waits for the Lottery fragment's list to receive
 * rows, and taps the row whose LotteryInfo url matches. It returns the intent that this tap
 * started. The one test taps the same row twice, once signed out and once signed in. Only the
 * signed-in tap may reach ColaShakeActivity, while the signed-out tap sends MainActivity to its
 * account fragment.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.activity.ColaShakeActivity;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The legacy home's Lottery tab lists the server's activities; an activity opens behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTabTest {

    @After
    public void releasePicasso() throws Exception {
        // Signing out after each test keeps the LoginManager singleton from carrying a session
        // into the next test.
        LoginManager.getInstance().logout();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Taps the tab's row that shows the activity of that url ("shake", "cocacola", ...). */
    private static Intent tap(String url) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_LOTTERY)
                .getView().findViewById(android.R.id.list);
        // Rows beyond the header views appear only once the list has loaded. The loop idles for up
        // to 200 rounds of 25 ms, about five seconds, and stops as soon as a row exists.
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= list.getHeaderViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (url.equals(((com.xiaomi.shop.model.LotteryInfo) list.getAdapter().getItem(i)).getUrl())) {
                // Clearing first makes the returned intent the one this click started, not one
                // queued during setup.
                shadowOf(main).clearNextStartedActivities();
                list.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row for " + url);
    }

    @Test
    public void colaShakeOpensWhenSignedInElseTheAccountTab() throws Exception {
        LocalServer.start();
        LoginManager.getInstance().logout();
        Intent signedOut = tap("cocacola");
        assertEquals(MainActivity.class.getName(), signedOut.getComponent().getClassName());
        assertEquals("fragment_tag_account", signedOut.getStringExtra("com.xiaomi.shop.extra_go_to_fragment"));

        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("1001", "token", "sec");
        // Each tap builds a fresh MainActivity, so this second tap sees the sign-in just made.
        assertEquals(ColaShakeActivity.class.getName(), tap("cocacola").getComponent().getClassName());
    }
}
