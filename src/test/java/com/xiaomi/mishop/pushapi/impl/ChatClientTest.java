/*
 * Checks what ChatClient sends to the push service. Each command is read from the next started
 * service intent and decoded from its sessionPayload bytes by Interact.parseCommand: first the
 * token login, then one text message.
 */
package com.xiaomi.mishop.pushapi.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Chat over the push channel: a token login opens the session, then a text goes to the push service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatClientTest {

    private static Bundle nextCommand(ShadowApplication app) {
        // Decodes the command carried by the next recorded service start. It throws a
        // NullPointerException if no service was started.
        return Interact.parseCommand(app.getNextStartedService().getByteArrayExtra("sessionPayload"));
    }

    @Test
    public void loginThenSendTravelsToThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ChatClient.init(app);
        // Discards the service start recorded after init, so the next one read is the login
        // command.
        shadowApp.getNextStartedService();

        ChatClient.getInstance().loginByToken("u1", "tok");
        Bundle login = nextCommand(shadowApp);
        assertEquals("register", login.getString("cmd"));
        assertEquals("u1", login.getString("clientId"));

        long requestId = ChatClient.getInstance().send("u2", "你好");
        Bundle message = nextCommand(shadowApp);
        assertEquals("sendMessage", message.getString("cmd"));
        assertEquals("u2", message.getString("to"));
        assertEquals("你好", message.getString("payload"));
        // The id returned by send is the one carried inside the sendMessage command.
        assertEquals(requestId, message.getLong("requestId"));
    }
}
