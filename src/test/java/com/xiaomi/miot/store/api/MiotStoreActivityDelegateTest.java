package com.xiaomi.miot.store.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.view.base.MiRNActivityDelegate;
import com.xiaomi.shop2.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shop2 home hosts RN tabs through the store API's activity delegate: RN follows the home's resume and pause. */
@RunWith(RobolectricTestRunner.class)
public class MiotStoreActivityDelegateTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void homeHandsItsLifecycleToTheRnDelegate() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(home.get().getActivityDelegate() instanceof MiRNActivityDelegate);
        // RN pages and tabs reach the activity in front through MiRN
        assertSame(home.get(), MiRNManager.getInstance().getCurrentActivity());
        home.pause();
        assertNull(MiRNManager.getInstance().getCurrentActivity());
    }
}
