/*
 * Robolectric tests of NavigationActivity, each building the activity through setup and then
 * reading what it started, what its views show and where they sit. One test starts it with a
 * pluginId extra and checks that the first intent it started carries that extra on to the home.
 * The same test then sends the APP_FORCE_UPDATE local broadcast and idles the main looper so the
 * receiver has run before the visibility check. Another test starts the local server and waits for
 * the category bar to lay out. The last toggles the plugin host's dev mode around logo clicks, and
 * the after-hook resets dev mode and releases Picasso.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.R;
import com.xiaomi.shop.yrnsdk.debug.MiShopDebugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The pad navigation pane opens the shop home beside it with the extras it was started with; a forced
 * update covers it; in dev mode its logo opens the debug tools.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @After
    public void releasePicasso() throws Exception {
        // Dev mode is process-wide state on the host singleton, and the logo test turns it on, so
        // it is switched back here even when that test fails.
        XmPluginHostApi.instance().setDevMode(false);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void paneOpensTheHomeAndAForcedUpdateCoversIt() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("pluginId", "100");
        NavigationActivity pane = Robolectric.buildActivity(NavigationActivity.class, start).setup().get();
        // getNextStartedActivity pops the oldest intent the pane started during setup, so the home
        // must be the first thing the pane opens.
        Intent home = shadowOf(pane).getNextStartedActivity();
        assertEquals(com.xiaomi.shop2.activity.MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("100", home.getStringExtra("pluginId"));

        LocalBroadcastManager.getInstance(pane).sendBroadcast(new Intent("APP_FORCE_UPDATE"));
        // sendBroadcast only queues delivery on the main looper; without this idle the receiver
        // has not yet run and the view still has its earlier visibility.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pane.findViewById(R.id.force_update).getVisibility());
    }

    /** Each category of the pane's bar shows beside the others, with its name, under its section's title, as the tabs. */
    @Test
    public void eachCategoryShows() throws Exception {
        com.xiaomi.shop.LocalServer.start();
        NavigationActivity pane = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        LinearLayout categories = pane.findViewById(R.id.category_item_container);
        // Waits until there are at least two categories and the second has a width, so the checks
        // below read a finished layout rather than zero sizes.
        com.xiaomi.shop.AppStart.await(() -> categories.getChildCount() > 1 && categories.getChildAt(1).getWidth() > 0);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View name = categories.getChildAt(i).findViewById(R.id.category_name_txt);
            // getGlobalVisibleRect returns false when the view is clipped entirely out of its
            // window, so this checks that each name is on screen, not only measured.
            assertTrue(name.getWidth() > 0 && name.getHeight() > 0 && name.getGlobalVisibleRect(new Rect()));
        }
        titled(pane.findViewById(R.id.product_category_title_tv), categories);
        titled(pane.findViewById(R.id.xiaomi_shop_tv), pane.findViewById(R.id.tab_item_container));
    }

    /** A section's title shows its word just above the section. */
    private static void titled(TextView title, View section) {
        // A title whose bottom is at or above the section's top passes; a title overlapping the
        // section by one pixel fails.
        assertTrue(title.getText().length() > 0 && title.getHeight() > 0 && title.getBottom() <= section.getTop());
    }

    @Test
    public void logoOpensTheDebugToolsOnlyInDevMode() {
        NavigationActivity pane = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Clears the intents started during setup, so the null check after the first click is not
        // fooled by an intent from startup.
        shadowOf(pane).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView logo = pane.findViewById(R.id.iv_icon);
        assertTrue(logo.getDrawable() != null && logo.getWidth() > 0 && logo.getHeight() > 0);
        pane.findViewById(R.id.iv_icon).performClick();
        // With dev mode off, the click must start nothing at all.
        assertEquals(null, shadowOf(pane).getNextStartedActivity());
        XmPluginHostApi.instance().setDevMode(true);
        pane.findViewById(R.id.iv_icon).performClick();
        assertEquals(MiShopDebugActivity.class.getName(),
                shadowOf(pane).getNextStartedActivity().getComponent().getClassName());
        // Building the debug activity through setup checks that it can be created from a plain
        // intent.
        Robolectric.buildActivity(MiShopDebugActivity.class).setup();
    }
}
