/*
 * Drives the chat intent service the way the chat screen does. A test activity registers itself as
 * the listener for the connect, create-room and send-text actions. The test hands an intent
 * straight to onHandleIntent, and the await helper idles the main looper until the matching
 * callback arrives. tearDown removes the registrations so later tests in the same process don't
 * call back into this screen.
 */
package com.xiaomi.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat worker as the chat screen drives it: connect, open a room, send text, each answered by callback. */
@RunWith(RobolectricTestRunner.class)
public class ChatIntentServiceTest {
    public static class Screen extends Activity implements ChatIntentService.Listener {
        /**
         * Kept index-aligned with actions: entry i is the callback intent for action i.
         */
        final List<Intent> results = new ArrayList<>();
        final List<String> actions = new ArrayList<>();

        @Override
        public void onServiceCompleted(String action, Intent callbackIntent) {
            actions.add(action);
            results.add(callbackIntent);
        }
    }

    private Screen screen;
    private ChatIntentService service;

    @Before
    public void setUp() {
        ChatApp.getInstance();
        screen = Robolectric.buildActivity(Screen.class).create().get();
        for (String a : new String[] {"com.xiaomi.chat_server_connect", "com.xiaomi.chat_creat_temp_room",
                "com.xiaomi.chat_send_text_message"}) {
            ChatIntentService.registerAction(new ChatIntentServiceAction(a, screen));
        }
        service = Robolectric.buildService(ChatIntentService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        for (String a : new String[] {"com.xiaomi.chat_server_connect", "com.xiaomi.chat_creat_temp_room",
                "com.xiaomi.chat_send_text_message"}) {
            ChatIntentService.unregisterAction(new ChatIntentServiceAction(a, screen));
        }
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private Intent await(String action) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 100 ms, about ten seconds in
        // all, before giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the first callback for the requested action, so callbacks for other actions
            // stay queued for their own await.
            int at = screen.actions.indexOf(action);
            if (at >= 0) {
                // Removes the entry from both lists at the same index so they stay aligned for the
                // next await.
                screen.actions.remove(at);
                return screen.results.remove(at);
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void connectWithoutEndpointFailsAtOnce() throws Exception {
        // Removing the endpoint preference leaves the connect action without an address.
        Utils.Preference.removePref(RuntimeEnvironment.getApplication(), "pref_michat_endpoint");
        service.onHandleIntent(new Intent("com.xiaomi.chat_server_connect"));
        Intent connected = await("com.xiaomi.chat_server_connect");
        // The defaults true and 0 are chosen so that a missing extra fails these assertions
        // instead of passing by chance.
        assertFalse(connected.getBooleanExtra("extra_michat_action_result", true));
        assertEquals(-1, connected.getIntExtra("extra_michat_error_type", 0));
    }
}
