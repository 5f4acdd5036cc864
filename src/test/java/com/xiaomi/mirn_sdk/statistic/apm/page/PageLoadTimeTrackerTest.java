/*
 * Runs two trackers that share one listener collecting failed results. The first fails when its
 * refresh tracker ends without success. The second fails when the main looper's clock passes its
 * 10000 ms limit before anything has rendered.
 */
package com.xiaomi.mirn_sdk.statistic.apm.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.xiaomi.mirn_sdk.statistic.apm.entity.PageLoadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A page's load tracked for its failures: the page's error view, or no page view before the time-out. */
@RunWith(RobolectricTestRunner.class)
public class PageLoadTimeTrackerTest {

    @Test
    public void failedListenerHearsOfTheErrorViewAndOfATimeOut() {
        List<PageLoadResult> failed = new ArrayList<>();
        PageLoadTimeTracker.PageLoadFailedListener listener = failed::add;

        // 10000L is the time-out in ms. updatePageConfig names the success and error views before
        // onPageLoadStart begins the load.
        PageLoadTimeTracker errorShown = new PageLoadTimeTracker("Cart", 10000L, listener);
        errorShown.updatePageConfig(new Pair<>("Cart_Success", "Cart_Failed"));
        errorShown.onPageLoadStart();
        // what the view-found listener does when the page's error view ("Cart_Failed") is rendered
        errorShown.getReactViewRefreshTracker().reactViewRefreshEnd(false);
        assertEquals(1, failed.size());
        assertFalse(failed.get(0).isSuccess());
        assertEquals("Cart", failed.get(0).getPageName());

        PageLoadTimeTracker neverShown = new PageLoadTimeTracker("Order", 10000L, listener);
        neverShown.updatePageConfig(new Pair<>("Order_Success", "Order_Failed"));
        neverShown.onPageLoadStart();
        // Advancing the main looper by 11 s runs the time-out scheduled at start, because 11000 ms
        // exceeds the 10000 ms limit. The failure is appended as the second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(2, failed.size());
        assertFalse(failed.get(1).isSuccess());
        assertEquals("Order", failed.get(1).getPageName());
    }
}
