/*
 * Robolectric tests that open the video demo menu inside the plugin host activity, tap one of its
 * buttons and check the demo fragment that takes its place. openDemo builds the host from a plugin
 * URI plus a PluginInfo extra and idles the main looper so the menu attaches in
 * android.R.id.primary. It then clicks the given button and returns the fragment now in that
 * container. The tests search that fragment's view tree with find and hasPlayer. The player tests
 * call onWifi before openDemo, so the connectivity shadow already reports Wi-Fi when the demo
 * starts.
 */
package com.xiaomi.shop.lib.video2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiDefaultPlayController;
import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


/** The video demo menu, shown as a plugin page (in a plugin activity, as PluginHostTest hosts one), opens the tapped demo in its place: the common one plays in a player view. */
@RunWith(RobolectricTestRunner.class)
public class DemoFragmentTest {

    /**
     * Runs after each test, pass or fail, so the Picasso release still happens when an assertion
     * throws.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Changes only Robolectric's shadow of the ConnectivityManager, making a connected Wi-Fi
     * network the active one; it has to run before the demo opens for the player to see it.
     */
    private static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are, in order: detailed state CONNECTED, type TYPE_WIFI, subtype 0,
        // available true, state CONNECTED.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void menuOpensTheCommonDemoWithAPlayer() {
        // on Wi-Fi the demo's player takes no mobile-data stop
        onWifi();
        // openDemo has already asserted that a DemoVideoFragment replaced the menu, so here only
        // the player's presence is checked.
        Fragment demo = openDemo(R.id.btn_commen);
        assertTrue(hasPlayer(demo.getView()));

        // full screen with a title: the title bar shows the way back to the normal view
        MiVideoPlayerView player = find(demo.getView(), MiVideoPlayerView.class);
        MiDefaultPlayController controls = find(demo.getView(), MiDefaultPlayController.class);
        // The title is set and the looper idled before the mode change, so the full-screen layout
        // is built with a title present.
        controls.setPlayTitle("演示视频");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the switch runs the posted layout work; before it the back button may still
        // have no size.
        player.setPlayMode(MiVideoPlayerView.MODE.FULL_SCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView back = controls.findViewById(R.id.iv_back);
        assertNotNull(back.getDrawable());
        // isShown plus a non-zero width and height means the button is laid out and visible, not
        // merely present in the hierarchy.
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        // Clicking back must return the player to NORMAL, the mode it had before FULL_SCREEN.
        assertEquals(MiVideoPlayerView.MODE.NORMAL, player.getCurPlayMode());
    }

    @Test
    public void aTapOnTheTinyWindowLeavesItInItsCorner() {
        onWifi();
        Fragment demo = openDemo(R.id.btn_commen);
        MiVideoPlayerView player = find(demo.getView(), MiVideoPlayerView.class);
        // Idling after the switch lets the small window take its final position before it is read.
        player.setPlayMode(MiVideoPlayerView.MODE.TINY_WINDOW);
        shadowOf(Looper.getMainLooper()).idle();
        View window = player.getContainerView();
        int left = window.getLeft();
        int top = window.getTop();
        // Both offsets being positive means the small window sits away from its parent's top-left
        // origin, so a later drag would show up as a change.
        assertTrue(left > 0 && top > 0);

        // a finger taps the small window and lifts without moving
        int[] at = new int[2];
        window.getLocationInWindow(at);
        // The tap point is three quarters across and down the window, in window coordinates; for
        // example, a 200x120 window at (500, 900) is tapped at (650, 990).
        float x = at[0] + window.getWidth() * 0.75f;
        float y = at[1] + window.getHeight() * 0.75f;
        Activity host = demo.getActivity();
        // Both events go through the activity's normal touch dispatch; the up comes 50 ms after
        // the down at the same coordinates, so there is no movement for a drag to act on.
        host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Unchanged left and top mean the tap did not move the window.
        assertEquals(left, window.getLeft());
        assertEquals(top, window.getTop());
    }

    @Test
    public void menuOpensTheListDemoWhoseRowsHoldPlayers() {
        // This test does not call onWifi, because it checks only the rows' structure and not
        // playback.
        RecyclerView list = find(openDemo(R.id.btn_recycler_view).getView(), RecyclerView.class);
        // The RecyclerView creates its rows during layout, so it has no children until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 0);
        // The first row holds a player somewhere in its subtree, not necessarily as the row
        // itself.
        assertTrue(hasPlayer(list.getChildAt(0)));
    }

    /**
     * Returns the fragment that replaces the menu after the given button is clicked; it fails the
     * test if either fragment is of the wrong type.
     */
    private static Fragment openDemo(int button) {
        // The data URI names the fragment class to host and carries a pluginId, which the
        // PluginInfo extra matches.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PluginProductDetailActivity1.class.getName())
                .setData(Uri.parse("ShopPlugin://" + DemoFragment.class.getName() + "?pluginId=101"));
        PluginInfo info = new PluginInfo();
        info.id = "101";
        info.path = "";
        intent.putExtra("pluginInfo", info);
        // setup() drives the activity through create, start, resume and visible; the idle after it
        // runs the pending fragment transaction that adds the menu.
        PluginProductDetailActivity1 host = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment menu = host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        assertTrue(menu instanceof DemoFragment);

        // The click and the following idle commit the replacement, so the same container then
        // holds the demo fragment.
        menu.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment demo = host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        assertTrue(demo instanceof DemoVideoFragment);
        return demo;
    }

    /**
     * Depth-first search in pre-order that returns the first view of the type, the root included,
     * or null when there is none. The loop condition re-checks for a ViewGroup, so a leaf view
     * ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same walk as find, but it only answers whether a MiVideoPlayerView appears anywhere under
     * the view.
     */
    private static boolean hasPlayer(View view) {
        if (view instanceof MiVideoPlayerView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasPlayer(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
