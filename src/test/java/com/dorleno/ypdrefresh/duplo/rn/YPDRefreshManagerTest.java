/*
 * Tests YPDRefreshManager on a React context initialized with a CatalystInstanceImpl whose
 * getJSCalls lists each call made to JS. In each recorded call, index 1 holds the method and index
 * 2 the argument array. A view is created, given an id, updated, given a child and attached. After
 * the main looper settles, the beginRefreshing command is sent and simulated time is advanced 3
 * seconds. The test then scans for a receiveEvent call carrying onRefresh. The second test updates
 * an older view after a newer one and checks that the newer view's event still goes out under its
 * own id.
 */
package com.dorleno.ypdrefresh.duplo.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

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
import java.util.Map;

/** "YPDRefresh" view manager: the JS command beginRefreshing reaches JS as an onRefresh event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDRefreshManagerTest {

    @Test
    public void beginRefreshingCommandSendsOnRefreshToTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CatalystInstanceImpl catalyst = new CatalystInstanceImpl.Builder().build();
        // Without an instance, events have no catalyst to be recorded in.
        context.initializeWithInstance(catalyst);
        YPDRefreshManager manager = new YPDRefreshManager();
        assertEquals("YPDRefresh", manager.getName());

        YPDRefreshViewRN view = manager.createViewInstance(new ThemedReactContext(context, activity));
        view.setId(7);
        manager.onAfterUpdateTransaction(view);
        manager.addView(view, new View(activity), 0);
        // A fixed 400x800 size and an idle main looper let the view and its child be measured and
        // laid out before the command arrives.
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // The command id is looked up by name in the manager's commands map, and the command takes
        // no arguments.
        manager.receiveCommand(view, manager.getCommandsMap().get("beginRefreshing"), null);
        // idleFor runs every task posted with a delay of up to 3 seconds of simulated time, so a
        // delayed refresh callback can still fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Map<?, ?> event = null;
        // For receiveEvent, args[0] is the target view id, args[1] the event name and args[2] the
        // payload. The last matching call wins.
        for (Object[] call : catalyst.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            if ("receiveEvent".equals(call[1]) && Integer.valueOf(7).equals(args[0]) && "onRefresh".equals(args[1])) {
                event = ((ReadableMap) args[2]).toHashMap();
            }
        }
        assertTrue(event != null);
        // The payload's "name" is expected to be an empty string.
        assertEquals("", event.get("name"));
    }

    @Test
    public void aNewerViewKeepsItsIdWhenAnOlderViewIsUpdatedLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CatalystInstanceImpl catalyst = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(catalyst);
        YPDRefreshManager manager = new YPDRefreshManager();
        ThemedReactContext themed = new ThemedReactContext(context, activity);

        YPDRefreshViewRN older = manager.createViewInstance(themed);
        older.setId(7);
        manager.onAfterUpdateTransaction(older);
        YPDRefreshViewRN newer = manager.createViewInstance(themed);
        newer.setId(8);
        manager.onAfterUpdateTransaction(newer);
        // The older view (id 7) is updated after the newer one (id 8). If that update changed
        // which id the newer view's events use, the onRefresh target would be 7.
        manager.onAfterUpdateTransaction(older);
        manager.addView(newer, new View(activity), 0);
        activity.setContentView(newer, new FrameLayout.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();

        manager.receiveCommand(newer, manager.getCommandsMap().get("beginRefreshing"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Object target = null;
        for (Object[] call : catalyst.getJSCalls()) {
            Object[] args = (Object[]) call[2];
            // Unlike the first test, this one matches any target and keeps the last onRefresh
            // target it finds.
            if ("receiveEvent".equals(call[1]) && "onRefresh".equals(args[1])) {
                target = args[0];
            }
        }
        // The target in the recorded arguments is compared as a boxed Integer 8.
        assertEquals(8, target);
    }
}
