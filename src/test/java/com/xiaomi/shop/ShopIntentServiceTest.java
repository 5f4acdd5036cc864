/*
 * Tests ShopIntentService's static registry of listeners and a request made while no server
 * answers. The config puts the plain Application in place of the manifest's. Each test registers a
 * ShopIntentServiceAction that pairs an action string with a ListenerActivity, creates the service
 * and calls onHandleIntent directly on the test thread. It then runs the main looper so callbacks
 * posted there arrive, and checks what the activity recorded. tearDown removes a registration that
 * a test leaves behind.
 */
package com.xiaomi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ShopIntentService runs the legacy screens' background requests and calls back registered screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopIntentServiceTest {

    /**
     * Public and static so that Robolectric can create it as an activity; both fields stay null
     * until a callback arrives.
     */
    public static class ListenerActivity extends Activity implements ShopIntentService.Listener {
        String action;
        Intent backIntent;

        @Override
        public void onServiceCompleted(String action, Intent backIntent) {
            this.action = action;
            this.backIntent = backIntent;
        }
    }

    /**
     * registerAction is static, so a registration outlives its test unless tearDown removes it.
     */
    private ShopIntentServiceAction mRegistered;

    @After
    public void tearDown() {
        if (mRegistered != null) {
            ShopIntentService.unregisterAction(mRegistered);
        }
    }

    /**
     * Registering a listener that is not an Activity throws ClassCastException, and this test
     * passes only then.
     */
    @Test(expected = ClassCastException.class)
    public void onlyActivitiesMayRegister() {
        ShopIntentService.registerAction(new ShopIntentServiceAction("com.xiaomi.shop.action_verify_vcode",
                new ShopIntentService.Listener() {
                    @Override
                    public void onServiceCompleted(String action, Intent backIntent) {
                    }
                }));
    }

    @Test
    public void verifyVcodeWithServerDownCallsBackWithoutResult() {
        ListenerActivity activity = Robolectric.buildActivity(ListenerActivity.class).setup().get();
        mRegistered = new ShopIntentServiceAction("com.xiaomi.shop.action_verify_vcode", activity);
        ShopIntentService.registerAction(mRegistered);
        // create() runs onCreate only; the intent is handed in by the direct onHandleIntent call
        // below.
        ShopIntentService service = Robolectric.buildService(ShopIntentService.class).create().get();

        // The verify action carries the code "1234" under the checkcode extra.
        service.onHandleIntent(new Intent("com.xiaomi.shop.action_verify_vcode")
                .putExtra("com.xiaomi.shop.extra_checkcode_vcode", "1234"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.xiaomi.shop.action_verify_vcode", activity.action);
        assertNotNull(activity.backIntent);
        // No server is started in this test, so the back intent arrives without the result extra.
        assertFalse(activity.backIntent.hasExtra("com.xiaomi.shop.extra_checkcode_result"));
    }

    @Test
    public void unregisteredScreenHearsNothing() {
        ListenerActivity activity = Robolectric.buildActivity(ListenerActivity.class).setup().get();
        ShopIntentServiceAction action = new ShopIntentServiceAction("com.xiaomi.shop.action_fetch_vcode", activity);
        ShopIntentService.registerAction(action);
        // Unregistering straight after registering must leave the service no screen to call.
        ShopIntentService.unregisterAction(action);
        ShopIntentService service = Robolectric.buildService(ShopIntentService.class).create().get();

        service.onHandleIntent(new Intent("com.xiaomi.shop.action_fetch_vcode"));
        shadowOf(Looper.getMainLooper()).idle();

        // The callback never ran, so the field keeps its initial null.
        assertEquals(null, activity.action);
    }
}
