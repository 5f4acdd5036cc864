/*
 * Builds the TimePicker view through its manager, sets its props, and drives drags straight into
 * onTouchEvent. It checks the selected row and the event sent across the bridge. The first test
 * backs the context with a CatalystInstanceImpl whose getJSCalls lists the calls made to JS. The
 * second test checks that a list update leaves an earlier halfVisibleItemCount in place.
 */
package com.xiaomi.react.packages.modules.picker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.xiaomi.shop2.util.DensityUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The "TimePicker" view of MiRNReactPackage, its props set and a drag answered as the bridge sees them. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerManagerTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Builds a one-pointer event at x 10 and the given y, with its down and event times set to
     * now, sends it to onTouchEvent and recycles it. Callers send DOWN, MOVE and UP in that order
     * to make a drag.
     */
    private static void touch(TimePicker view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void itemsSkipNullsAndADragOfOneRowPicksTheNextTime() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The instance built here records each JS call, and the test reads them back with
        // getJSCalls.
        CatalystInstanceImpl instance = new CatalystInstanceImpl.Builder().build();
        app.initializeWithInstance(instance);
        TimePickerManager manager = new TimePickerManager();
        assertEquals("TimePicker", manager.getName());
        TimePicker view = manager.createView(new ThemedReactContext(app, app), null);
        // The id 7 is expected as the first event argument, the target view.
        view.setId(7);

        // The null element is dropped, so the view keeps three items.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "pickerItems", JavaOnlyArray.of("09:00", null, "10:00", "11:00"))));
        assertEquals(Arrays.asList("09:00", "10:00", "11:00"), view.getDataList());
        // With no halfVisibleItemCount prop, the count is 1.
        assertEquals(1, view.getHalfVisibleItemCount());

        // One row is 28dp plus 60dp in pixels, so dragging up by exactly that distance moves the
        // selection by one item.
        int row = DensityUtil.dip2px(28) + DensityUtil.dip2px(60);
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300 - row);
        touch(view, MotionEvent.ACTION_UP, 300 - row);

        // Position 1 is 10:00, because the null was removed from the list.
        assertEquals(1, view.getSelectedItemPosition());
        List<Object[]> calls = instance.getJSCalls();
        assertEquals(1, calls.size());
        // In each recorded call, index 1 is the method name and index 2 the argument array.
        Object[] args = (Object[]) calls.get(0)[2];
        assertEquals("receiveEvent", calls.get(0)[1]);
        assertEquals(7, args[0]);
        assertEquals("TimePickEvent", args[1]);
        assertEquals("10:00", ((ReadableMap) args[2]).getString("value"));
        // The index is sent as the string 1, not as a number.
        assertEquals("1", ((ReadableMap) args[2]).getString("index"));

        // not cyclic: a long drag down stops at the first time
        touch(view, MotionEvent.ACTION_DOWN, 0);
        // Five rows down from position 1 would go past the start, and without wrapping the
        // selection stops at 0.
        touch(view, MotionEvent.ACTION_MOVE, 5 * row);
        touch(view, MotionEvent.ACTION_UP, 5 * row);
        assertEquals(0, view.getSelectedItemPosition());
    }

    @Test
    public void aNewListKeepsTheHalfVisibleCountSetBeforeIt() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TimePickerManager manager = new TimePickerManager();
        TimePicker view = manager.createView(new ThemedReactContext(app, app), null);
        // The count is set first and the list second, so the list update must not reset the count
        // to its default.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("halfVisibleItemCount", 3)));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "pickerItems", JavaOnlyArray.of("09:00", "10:00"))));
        assertEquals(3, view.getHalfVisibleItemCount());
    }
}
