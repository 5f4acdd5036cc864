/*
 * Robolectric tests of a picture wall placed inside a horizontal scroll view. The first test runs
 * one timer tick on a separate thread. It then checks the scroll view's private OverScroller only
 * starts moving once the main looper is drained, so the nudge reaches the scroller through the UI
 * thread. The second test releases a wall before any tick and checks, by reflection, that its
 * timer field is still null. After each test, Picasso is released through AppStart.
 */
package com.xiaomi.shop.home.view.type.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.xiaomi.view.type.model.HomeAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The picture wall hints that it scrolls: each tick of its timer nudges the scroll view that holds it. */
@RunWith(RobolectricTestRunner.class)
public class MyLinearLayoutTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void aTimerTickNudgesTheScrollViewFromTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<HomeAction> actions = new ArrayList<>();
        // Twelve image URLs, each paired with a fresh HomeAction at the same index, so both lists
        // have the same length.
        for (int i = 0; i < 12; i++) {
            urls.add("http://img.shop.example/p/" + i + ".png?w=200&h=300");
            actions.add(new HomeAction());
        }
        MyScrollView scroll = new MyScrollView(activity);
        MyLinearLayout wall = new MyLinearLayout(activity, urls, actions, 6, scroll);
        scroll.addView(wall);
        activity.setContentView(scroll);
        // Draining the main looper runs the layout and any posted setup before the scroller is
        // read, so its state is known before the tick.
        shadowOf(Looper.getMainLooper()).idle();
        // mScroller is a private field of HorizontalScrollView, so it is read by reflection;
        // getDeclaredField throws NoSuchFieldException if the field is absent.
        Field field = HorizontalScrollView.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        OverScroller scroller = (OverScroller) field.get(scroll);

        // the tick runs on a thread of its own, as java.util.Timer runs it; the scroller, which
        // the UI thread's computeScroll reads, is left alone until the UI thread starts the nudge
        Thread tick = new Thread(new MyLinearLayout.MyTimer(wall));
        tick.start();
        // join makes the tick finish before the first assertion, so that assertion sees the state
        // right after the background tick.
        tick.join();
        // The scroller is still finished, so the tick did not start scrolling from its own thread.
        assertTrue(scroller.isFinished());
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the looper runs the work the tick posted is the scroller moving.
        assertFalse(scroller.isFinished());
    }

    @Test
    public void aWallReleasedBeforeItsFirstTickNeverStartsItsTimer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyLinearLayout wall = new MyLinearLayout(activity, new ArrayList<String>(), new ArrayList<HomeAction>(), 6,
                new MyScrollView(activity));
        activity.setContentView(wall);
        // release is called before the looper has been idled at all.
        wall.release();
        // Advances the main looper's clock by two seconds, so any delayed start posted to it would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Field timer = MyLinearLayout.class.getDeclaredField("myTimer");
        timer.setAccessible(true);
        // A null myTimer means no timer was ever created for this wall.
        assertNull(timer.get(wall));
    }
}
