/*
 * Robolectric tests of the banner view manager that its package registers. Each view is configured
 * through the manager's setters, its children are added, and onAfterUpdateTransaction is applied
 * before layout. The first test checks that scrollToPage reports the data index in onPageChanged
 * and that auto-play wraps around. The second builds two banners and checks that an event from one
 * is sent under that banner's own id. Events are read from the calls recorded by the
 * CatalystInstanceImpl attached to the context.
 */
package com.dorleno.ypdbanner.duplo.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dorleno.ypdbanner.widget.YPDBannerViewJS;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** "YPDBanner" as RHRNPackageUtils registers it: JS pages in a looping carousel, scrollToPage and
 * auto-play reach JS as onPageChanged with the data index. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDBannerManagerTest {
    private CatalystInstanceImpl catalyst;

    /**
     * Scans every recorded JS call and keeps the last receiveEvent for onPageChanged, returning
     * its payload map, or null if none was sent. In these calls, args[0] is the target view id,
     * args[1] the event name and args[2] the payload.
     */
    private Map<?, ?> lastPageEvent() {
        Map<?, ?> event = null;
        for (Object[] call : catalyst.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            if ("receiveEvent".equals(call[1]) && "onPageChanged".equals(args[1])) {
                event = ((ReadableMap) args[2]).toHashMap();
            }
        }
        return event;
    }

    @Test
    public void scrollToPageAndAutoPlayReportTheDataIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        catalyst = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(catalyst);
        YPDBannerManager manager = (YPDBannerManager) new YPDBannerPackage().createViewManagers(context).get(0);
        assertEquals("YPDBanner", manager.getName());

        YPDBannerViewJS view = manager.createViewInstance(new ThemedReactContext(context, activity));
        // Events are sent with this id as their target, which lastPageEvent and the second test
        // read back.
        view.setId(9);
        manager.setDataCount(view, Arguments.fromList(Arrays.asList("a", "b", "c")));
        manager.setLoop(view, true);
        manager.setShouldNotifyEvents(view, Arguments.fromList(Arrays.asList("onPageChanged")));
        for (int i = 0; i < 3; i++) {
            manager.addView(view, new View(activity), i);
        }
        // Applies the collected props and children in one step, as React Native does after a batch
        // of updates. Idling after setContentView lets layout run and the pager create its pages.
        manager.onAfterUpdateTransaction(view);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // The manager's getChildAt is expected to answer with the page the adapter holds for data
        // index 2.
        assertEquals(view.getViewFromAdapter(2), manager.getChildAt(view, 2));

        // The arguments are [page, animated]. The page is 2.0 because JS numbers arrive as
        // doubles, and false means the move needs no animation time.
        manager.receiveCommand(view, manager.getCommandsMap().get("scrollToPage"), Arguments.fromList(Arrays.asList(2.0, false)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.getCurrentItem());
        Map<?, ?> event = lastPageEvent();
        assertNotNull(event);
        assertEquals(2, ((Number) ((Map<?, ?>) event.get("params")).get("currentIndex")).intValue());

        // Auto-play wraps from the last page to the first.
        manager.receiveCommand(view, manager.getCommandsMap().get("startPlay"), null);
        // Advances the main looper's clock by 2.6 seconds, so auto-play steps posted within that
        // window run. From page 2 of three with looping on, the next page is data index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(0, view.getCurrentItem());
        // Stops auto-play so no posted play steps outlive the test.
        manager.receiveCommand(view, manager.getCommandsMap().get("stopPlay"), null);
    }

    @Test
    public void eachBannerSendsItsEventsUnderItsOwnId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        catalyst = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(catalyst);
        YPDBannerManager manager = (YPDBannerManager) new YPDBannerPackage().createViewManagers(context).get(0);
        FrameLayout root = new FrameLayout(activity);
        YPDBannerViewJS[] views = new YPDBannerViewJS[2];
        for (int v = 0; v < 2; v++) {
            views[v] = manager.createViewInstance(new ThemedReactContext(context, activity));
            views[v].setId(9 + v);
            manager.setDataCount(views[v], Arguments.fromList(Arrays.asList("a", "b", "c")));
            manager.setShouldNotifyEvents(views[v], Arguments.fromList(Arrays.asList("onPageChanged")));
            for (int i = 0; i < 3; i++) {
                manager.addView(views[v], new View(activity), i);
            }
            root.addView(views[v], new FrameLayout.LayoutParams(300, 200));
        }
        // The transactions are applied in reverse order. A target taken from whichever banner was
        // applied last would be 9 and fail the check below.
        manager.onAfterUpdateTransaction(views[1]);
        manager.onAfterUpdateTransaction(views[0]);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        manager.receiveCommand(views[1], manager.getCommandsMap().get("scrollToPage"), Arguments.fromList(Arrays.asList(2.0, false)));
        shadowOf(Looper.getMainLooper()).idle();
        Object target = null;
        for (Object[] call : catalyst.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            if ("receiveEvent".equals(call[1]) && "onPageChanged".equals(args[1])) {
                target = args[0];
            }
        }
        // views[1] has id 9 + 1 = 10, so the event must name the banner that scrolled.
        assertEquals(10, ((Number) target).intValue());
    }
}
