/*
 * Tests PushClient's client side against recorded service starts instead of a running push
 * service. Each test begins with a reset singleton and a fresh init, then reads commands back by
 * decoding the sessionPayload of REQUEST intents. It checks the register, accept-time and topic
 * commands, that commands wait for a session, and that a receiver decrypts, with the client's
 * sessionKey, only a response whose sessionId matches the registered app id.
 */
package com.xiaomi.mishop.pushapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.mishop.pushapi.PushMessage;
import com.xiaomi.mishop.pushapi.PushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance field by reflection makes init build a new client for each
        // test, so no session or key carries over from the last test.
        Field instance = PushClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        PushClient.init(app);
        // the constructor starts the push service once
        assertEquals(Interact.PUSH_SERVICE_CLASS_NAME, nextStarted().getComponent().getClassName());
    }

    /** The next service this client started, past those that app threads of earlier tests in this JVM start. */
    private Intent nextStarted() {
        Intent intent = shadowApp.getNextStartedService();
        // Skips recorded starts that are neither REQUEST actions nor aimed at the push service
        // class. It returns null once the recorded list is used up.
        while (intent != null && !"com.xiaomi.mishop.pushapi.action.REQUEST".equals(intent.getAction())
                && (intent.getComponent() == null || !Interact.PUSH_SERVICE_CLASS_NAME.equals(intent.getComponent().getClassName()))) {
            intent = shadowApp.getNextStartedService();
        }
        return intent;
    }

    private Bundle nextCommand() {
        Intent intent = nextStarted();
        // A null result means nothing more was started, which lets a test assert that no command
        // was sent.
        if (intent == null) {
            return null;
        }
        assertEquals("com.xiaomi.mishop.pushapi.action.REQUEST", intent.getAction());
        return Interact.parseCommand(intent.getByteArrayExtra("sessionPayload"));
    }

    @Test
    public void registerSendsAppAccountAndEmptyToken() {
        PushClient.getInstance().register("app1", "key1", "user9", null);
        Bundle cmd = nextCommand();
        assertEquals(Params.CMD_REGISTER, cmd.getString("cmd"));
        assertEquals("app1", cmd.getString(Params.KEY_APP_ID));
        assertEquals("user9", cmd.getString(Params.KEY_USER_ACCOUNT));
        // The null token passed to register arrives as an empty string, not as a missing key.
        assertEquals("", cmd.getString(Params.KEY_TOKEN));
        assertEquals(app.getPackageName(), cmd.getString(Params.KEY_PACKAGE_NAME));
    }

    @Test
    public void registerWithoutAppIdSendsNothing() {
        // An empty app id makes register send no command at all, so no service start is recorded.
        PushClient.getInstance().register("", "key1", "user9", "t");
        assertNull(nextStarted());
    }

    @Test
    public void commandsWaitForASessionThenTravel() {
        PushClient.getInstance().setAcceptTime(8, 0, 22, 30);
        // Before any register there is no session, so this setAcceptTime starts nothing yet.
        assertNull(nextStarted());
        PushClient.getInstance().register("app1", "key1", null, null);
        nextCommand();
        PushClient.getInstance().setAcceptTime(8, 0, 22, 30);
        Bundle cmd = nextCommand();
        assertEquals(Params.CMD_SET_ACCEPT_TIME, cmd.getString("cmd"));
        // Of the arguments (8, 0, 22, 30), the third travels as the end hour 22.
        assertEquals(22, cmd.getInt(Params.KEY_AC_TIME_END_HOUR));
        PushClient.getInstance().resetTopicsToSubscribe(null);
        // A null topic list still produces a command, whose payload list is empty with size 0.
        assertEquals(0, nextCommand().getStringArrayList(Params.KEY_PAYLOAD).size());
    }

    /**
     * Receiver under test: checkRegister does nothing, and onMessage keeps the last message so the
     * test can read it.
     */
    static class TestReceiver extends PushReceiver {
        PushMessage message;

        @Override
        public void checkRegister() {
        }

        @Override
        protected void onMessage(PushMessage pushMessage) {
            message = pushMessage;
        }
    }

    private Intent response(String sessionId, Bundle command) {
        // The reply is encrypted with the client's current sessionKey, the key the receiver
        // decrypts with.
        String key = ((ClientImpl) PushClient.getInstance()).sessionKey;
        Intent intent = new Intent("com.xiaomi.mishop.pushapi.action.RESPONSE");
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionPayload", Interact.encryptCommand(key, command));
        return intent;
    }

    @Test
    public void receiverDecryptsMessageForItsSession() {
        PushClient.getInstance().register("app1", "key1", null, null);
        Bundle command = Interact.createCommand("getMessage");
        command.putString("payload", "{\"msgId\":7,\"title\":\"hello\"}");
        TestReceiver receiver = new TestReceiver();
        // A response tagged with a different session is dropped: onMessage is not called and
        // message stays null.
        receiver.onReceive(app, response("other", command));
        assertNull(receiver.message);
        receiver.onReceive(app, response("app1", command));
        // The msgId 7 in the JSON payload is parsed into the PushMessage.
        assertEquals(7, receiver.message.getMsgid());
    }

    @Test
    public void sameMessageSentTwiceIsEncryptedDifferently() {
        String key = ((ClientImpl) PushClient.getInstance()).sessionKey;
        Bundle command = Interact.createCommand("getMessage");
        command.putString("payload", "{\"msgId\":7,\"title\":\"hello\"}");
        // Two encryptions of the same command under the same key must differ, so the encrypted
        // bytes vary from call to call.
        assertFalse(Arrays.equals(Interact.encryptCommand(key, command), Interact.encryptCommand(key, command)));
    }
}
