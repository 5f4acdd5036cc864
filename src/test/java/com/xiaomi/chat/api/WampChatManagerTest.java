/*
 * Exercises the WAMP chat manager singleton against a local WebSocket server that acts as a WAMP
 * v1 peer. The server greets each connection with a WELCOME, records every CALL it receives in a
 * queue, and answers by procedure name. Each test first sets the scripted sign-in answer, then
 * calls the connect helper, which drives the manager and idles the main looper until the
 * connection opens or closes. The tests then read the recorded CALLs in order to check which
 * procedures the manager invoked and with what arguments. The manager is shared across tests, so
 * tearDown disconnects it before stopping the server.
 */
package com.xiaomi.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.xiaomi.chat.common.beans.XiaomiPassportBean;
import com.xiaomi.chat.common.callargs.CommonCallArg;
import com.xiaomi.chat.common.callresults.ChatResult;
import com.xiaomi.chat.common.events.ChatEvent;
import com.xiaomi.chat.common.handlers.ErrorResult;
import com.xiaomi.chat.common.handlers.ICallResultHandler;
import com.xiaomi.chat.common.handlers.IConnectionArgHolder;
import com.xiaomi.chat.common.handlers.IConnectionHandler;
import com.xiaomi.chat.common.handlers.IEventHandler;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The WAMP chat manager over the Autobahn stand-in, against a local WAMP v1 peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WampChatManagerTest {
    private static final String TOPIC = "http://chatroom.example/broadcast";
    /**
     * CALL messages in the order they reached the server thread; tests poll them with a timeout,
     * so a call that never comes shows up as null instead of a hang.
     */
    private final LinkedBlockingQueue<JSONArray> calls = new LinkedBlockingQueue<>();
    /**
     * Close codes with reasons, and error details, written from connection callbacks and read by
     * the waiting loop on the test thread, hence the copy-on-write list.
     */
    private final List<String> closes = new CopyOnWriteArrayList<>();
    private WebSocketServer server;
    /**
     * The WAMP reply sent for the sign-in call, with the text ID standing for the call id; each
     * test sets it before connecting and the server thread reads it, hence volatile.
     */
    private volatile String authAnswer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the server's only draft carries the wamp
        // subprotocol.
        server = new WebSocketServer(new InetSocketAddress("localhost", 0), Collections.singletonList(
                new Draft_6455(Collections.emptyList(), Collections.singletonList(new Protocol("wamp"))))) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // WAMP v1 WELCOME: type 0, session id, protocol version 1, server identity.
                conn.send("[0,\"s1\",1,\"peer\"]");
            }
            @Override public void onMessage(WebSocket conn, String message) {
                try {
                    JSONArray m = new JSONArray(message);
                    // Only CALL messages (type 2) are recorded and answered; any other type, such
                    // as a subscribe, is ignored.
                    if (m.getInt(0) != 2) {
                        return;
                    }
                    calls.add(m);
                    String id = m.getString(1);
                    String proc = m.getString(2);
                    if (proc.endsWith("/auth")) {
                        // The call id is spliced into the scripted answer, so [3,"ID",...] becomes
                        // a result carrying the real call id, which lets the manager match it to
                        // its pending call.
                        conn.send(authAnswer.replace("ID", id));
                    } else if (proc.endsWith("/chat")) {
                        // The fourth element is the call's argument, a JSON string whose content
                        // field is what gets broadcast.
                        String content = new org.json.JSONObject(m.getString(3)).getString("content");
                        // Publishes an EVENT (type 8) on the room topic before sending the
                        // CALLRESULT, so a subscriber sees the message come back even though the
                        // result follows it.
                        conn.send(new JSONArray().put(8).put(TOPIC).put(content).toString());
                        conn.send(new JSONArray().put(3).put(id).put("{\"messageId\":\"m7\"}").toString());
                    } else {
                        // Every other procedure, such as reconnect or ping, gets a CALLRESULT
                        // carrying an action token.
                        conn.send(new JSONArray().put(3).put(id).put("{\"actionToken\":\"at1\"}").toString());
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        server.start();
        // Waits up to five seconds, 50 rounds of 100 ms, until the server has bound and reports
        // its port.
        for (int i = 0; i < 50 && server.getPort() == 0; i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects the shared singleton so the next test starts from a fresh connection.
        WampChatManager.getInstance().disconnect();
        server.stop(1000);
    }

    /**
     * Connects as user 10001 with service token st and stores any service token the manager hands
     * back in token[0]; returns whether onOpen fired. The loop runs up to 100 rounds of 20 ms and
     * idles the main looper each time so callbacks posted there run. It stops early once the
     * connection opens or a close or error is recorded.
     */
    private boolean connect(final String[] token, CommonCallArg handShake) throws Exception {
        final boolean[] open = {false};
        XiaomiPassportBean bean = new XiaomiPassportBean();
        bean.setUserId("10001");
        bean.setServiceToken("st");
        IConnectionArgHolder holder = new IConnectionArgHolder() {
            public boolean isAuth() { return true; }
            public XiaomiPassportBean getPassportBean() { return bean; }
            public CommonCallArg getHandShakeArg() { return handShake; }
            public void setServiceToken(String serviceToken) { token[0] = serviceToken; }
        };
        WampChatManager.getInstance().connect("ws://localhost:" + server.getPort(), new HashMap<>(),
                new IConnectionHandler() {
                    public void onOpen() { open[0] = true; }
                    public void onClose(int code, String reason) { closes.add(code + " " + reason); }
                    public void onError(ErrorResult error) { closes.add(error.getErrorDetails()); }
                }, holder);
        for (int i = 0; i < 100 && !open[0] && closes.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return open[0];
    }

    @Test
    public void signsInAndSendsAMessageThatComesBackOnTheRoomTopic() throws Exception {
        // A successful sign-in: a CALLRESULT whose result is itself a JSON string holding
        // chatServiceToken cst9.
        authAnswer = "[3,\"ID\",\"{\\\"chatServiceToken\\\":\\\"cst9\\\"}\"]";
        String[] token = new String[1];
        CommonCallArg handShake = new CommonCallArg();
        handShake.setActionToken("old");
        assertTrue(connect(token, handShake));
        // The chat service token from the sign-in result is passed back through setServiceToken.
        assertEquals("cst9", token[0]);
        JSONArray auth = calls.poll(5, TimeUnit.SECONDS);
        assertEquals("http://chatroom.example/auth", auth.getString(2));
        assertTrue(auth.getString(3).contains("\"userId\":\"10001\""));
        // The sign-in call is followed by a reconnect call.
        assertEquals("http://chatroom.example/reconnect", calls.poll(5, TimeUnit.SECONDS).getString(2));

        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        WampChatManager.getInstance().subscribe(new HashMap<>(), new IEventHandler() {
            public boolean onMessage(String src) { events.add(src); return true; }
            public void onError(ErrorResult error) { }
        });
        final ChatResult[] result = new ChatResult[1];
        WampChatManager.getInstance().sendTextMessage("at1", "10001@chat", "m7", "你好 <b>", new HashMap<>(),
                new ICallResultHandler<ChatResult>() {
                    public void onResult(ChatResult r) { result[0] = r; }
                    public void onError(ErrorResult error) { }
                });
        JSONArray chat = calls.poll(5, TimeUnit.SECONDS);
        assertEquals("http://chatroom.example/chat", chat.getString(2));
        // Waits for both the call result and the echoed event, since either may be delivered first
        // on the main looper.
        for (int i = 0; i < 100 && (result[0] == null || events.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("m7", result[0].getMessageId());
        ChatEvent event = new ChatEvent();
        event.setContent(events.poll());
        assertEquals("10001@chat", event.from());
        // The text comes back HTML-escaped: the angle brackets of "<b>" become &lt; and &gt;,
        // while the Chinese characters pass through unchanged.
        assertEquals("你好 &lt;b&gt;", event.extract().getText().getText());
    }

    @Test
    public void aRefusedSignInClosesTheConnection() throws Exception {
        // A CALLERROR (type 4) with an error URI and the description bad token.
        authAnswer = "[4,\"ID\",\"http://chatroom.example/error#auth\",\"bad token\"]";
        assertTrue(!connect(new String[1], null));
        // The refusal surfaces as a close with code -1000 and the error description as the reason.
        assertEquals("-1000 bad token", closes.get(0));
    }

    /** A ping asked for again, as after a reconnect, takes the place of the one before. */
    @Test
    public void aPingAskedForAgainReplacesTheOneBefore() throws Exception {
        authAnswer = "[3,\"ID\",\"{\\\"chatServiceToken\\\":\\\"cst9\\\"}\"]";
        assertTrue(connect(new String[1], null));
        WampChatManager.getInstance().ping("10001", 200, 3600000, new HashMap<>(), null);
        WampChatManager.getInstance().ping("10001", 200, 3600000, new HashMap<>(), null);
        int pings = 0;
        // Drains every call, including the sign-in, waiting two seconds for the first and one
        // second for each one after. The loop ends once a second passes with no call, and only
        // calls ending in /ping are counted.
        for (JSONArray call = calls.poll(2, TimeUnit.SECONDS); call != null; call = calls.poll(1, TimeUnit.SECONDS)) {
            pings += call.getString(2).endsWith("/ping") ? 1 : 0;
        }
        assertEquals(1, pings);
    }
}
