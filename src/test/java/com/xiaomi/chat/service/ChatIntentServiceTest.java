package com.xiaomi.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat4j.WebSocketClientAdapter;
import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The chat worker as the chat screen drives it: connect, open a room, send text, each answered by callback. */
@RunWith(RobolectricTestRunner.class)
public class ChatIntentServiceTest {
    public static class Screen extends Activity implements ChatIntentService.Listener {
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
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private Intent await(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int at = screen.actions.indexOf(action);
            if (at >= 0) {
                screen.actions.remove(at);
                return screen.results.remove(at);
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void connectsOpensRoomAndSendsText() throws Exception {
        LocalServer.ensureStarted();
        Utils.Preference.setStringPref(RuntimeEnvironment.getApplication(), "pref_michat_endpoint",
                WebSocketClientAdapter.DEFAULT_WEBSOCKET_ADDRESS);
        service.onHandleIntent(new Intent("com.xiaomi.chat_server_connect"));
        Intent connected = await("com.xiaomi.chat_server_connect");
        assertNotNull(connected);
        assertTrue(connected.getBooleanExtra("extra_michat_action_result", false));

        service.onHandleIntent(new Intent("com.xiaomi.chat_creat_temp_room")
                .putExtra("com.xiaomi.chat.extra_michat_queueid", "4"));
        Intent room = await("com.xiaomi.chat_creat_temp_room");
        assertTrue(room.getBooleanExtra("extra_michat_action_result", false));

        service.onHandleIntent(new Intent("com.xiaomi.chat_send_text_message")
                .putExtra("com.xiaomi.chat.extra_msg_id", "m1")
                .putExtra("com.xiaomi.chat.extra_msg_content", "你好"));
        Intent sent = await("com.xiaomi.chat_send_text_message");
        assertTrue(sent.getBooleanExtra("extra_michat_action_result", false));
        assertEquals("m1", sent.getStringExtra("com.xiaomi.chat.extra_msg_receive_id"));
    }

    @Test
    public void connectWithoutEndpointFailsAtOnce() throws Exception {
        Utils.Preference.removePref(RuntimeEnvironment.getApplication(), "pref_michat_endpoint");
        service.onHandleIntent(new Intent("com.xiaomi.chat_server_connect"));
        Intent connected = await("com.xiaomi.chat_server_connect");
        assertFalse(connected.getBooleanExtra("extra_michat_action_result", true));
        assertEquals(-1, connected.getIntExtra("extra_michat_error_type", 0));
    }
}
