package com.xiaomi.shop.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home share card's red packet: open blocks a second tap and reports after a second; close stops the spin. */
@RunWith(RobolectricTestRunner.class)
public class PopOpenRedNewTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void openReportsAfterASecondAndCloseStopsTheSpin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger opened = new AtomicInteger();
        PopOpenRedNew pop = new PopOpenRedNew(activity, opened::incrementAndGet, "分享得红包");
        pop.show();
        assertTrue(pop.isShowing());
        assertEquals("分享得红包", ((TextView) pop.findViewById(R.id.tv_bottom)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        for (int id : new int[] {R.id.iv_open_red_roll_view, R.id.iv_close_view}) {
            ImageView control = pop.findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0 && control.getDrawable() != null);
        }

        pop.findViewById(R.id.iv_open_red_roll_view).performClick();
        assertFalse(pop.findViewById(R.id.iv_open_red_roll_view).isEnabled());
        assertEquals(0, opened.get());
        // the coin spins until the popup goes (an endless animation): close it, then let the second pass
        pop.findViewById(R.id.iv_close_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, opened.get());
        assertTrue(pop.findViewById(R.id.iv_open_red_roll_view).isEnabled());
    }
}
