package com.xiaomi.shop2.alive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.shop.AppStart;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alive probe's tick queues an alive report for this device and wakes the service that sends it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityStatManagerTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void tickQueuesAReportAndStartsTheSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityStatManager manager = ConnectivityStatManager.getInstance();
        manager.init(app);
        manager.collectAliveTask(app);
        // the start starts other services too (the plugin update): the sender is looked for among them
        AtomicBoolean senderStarted = new AtomicBoolean();
        AppStart.await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                senderStarted.compareAndSet(false, AliveRequestService.class.getName().equals(started.getComponent().getClassName()));
            }
            return senderStarted.get();
        });
        assertTrue(manager.getAliveRequestTaskQueue().size() > 0);
    }
}
