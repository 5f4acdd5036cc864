/*
 * Follows one event sent before StatService2 binds and one sent after. Before the bind, onEvent
 * must start the statistics service with an event_id extra. After a StatisticsService binder is
 * registered with the shadow application and bindService connects, a second event must start no
 * service. lastStarted drains every started service and keeps the last one carrying event_id, so
 * each call also clears the queue for the next check. The static binder is cleared after the test,
 * so later tests start unbound.
 */
package com.xiaomi.shop2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.xiaomi.shop2.ShopApp;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Statistics go to StatisticsService by a start until its same-process binder connects, then through the binder. */
@RunWith(RobolectricTestRunner.class)
public class StatService2Test {

    @After
    public void releaseStatics() throws Exception {
        // mStatisticsBinder is static and would otherwise carry the connection into later tests in
        // the same JVM.
        Field binder = StatService2.class.getDeclaredField("mStatisticsBinder");
        binder.setAccessible(true);
        binder.set(null, null);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** The last event the statistics service was started with since the previous call. */
    private static Intent lastStarted(Application app) {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.hasExtra("event_id")) {
                last = next;
            }
        }
        return last;
    }

    @Test
    public void eventsGoThroughTheServiceBinderOnceItConnects() {
        Application app = ShopApp.instance;
        // Runs whatever the startup posted, and the lastStarted call that follows discards the
        // services started so far.
        shadowOf(Looper.getMainLooper()).idle();
        lastStarted(app);

        StatService2.onEvent("event_a", "label_a");
        Intent started = lastStarted(app);
        assertNotNull(started);
        assertEquals("event_a", started.getStringExtra("event_id"));

        // A real StatisticsService supplies the binder, which the shadow hands back when
        // bindService asks for that component.
        IBinder binder = Robolectric.buildService(StatisticsService.class).get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StatisticsService.class), binder);
        StatService2.bindService();
        // The connection callback is delivered on the main looper, so the looper is idled before
        // the next event.
        shadowOf(Looper.getMainLooper()).idle();
        lastStarted(app);

        StatService2.onEvent("event_b", "label_b");
        // null means no started service carried event_id, so event_b went through the binder.
        assertNull(lastStarted(app));
    }
}
