/*
 * Checks how the chat client matches requests to responses over a local WebSocket server. The
 * server keeps its one connection and parses every client frame into a JSON object. The factory's
 * client is set up against the server with a listener that records pushes. A request carries a
 * requestId in its header, and the test replies with that id as responseId so the result reaches
 * the request's callback. A frame sent without a responseId goes to the listener instead. Each
 * test starts only after the client reports open.
 */
package com.xiaomi.chat4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.chat.message.Create;
import com.xiaomi.chat.message.CreateResult;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat transport as ChatIntentService drives it, against a local WebSocket server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketClientAdapterTest {
    private final LinkedBlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
    /**
     * Released by the listener's onOpen; setUp waits on it so no test sends before the connection
     * exists.
     */
    private final CountDownLatch opened = new CountDownLatch(1);
    private final LinkedBlockingQueue<String> pushes = new LinkedBlockingQueue<>();
    private WebSocketServer server;
    /**
     * The server side of the client's connection, set on the server thread and used by tests to
     * push frames, hence volatile.
     */
    private volatile WebSocket peer;

    @Before
    public void setUp() throws Exception {
        server = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                peer = conn;
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                frames.add(new JsonParser().parse(message).getAsJsonObject());
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.start();
        // Gives the server up to five seconds to bind and report its port.
        for (int i = 0; i < 50 && server.getPort() == 0; i++) {
            Thread.sleep(100);
        }
        ChatClientFactory.getInstance().init("ws://localhost:" + server.getPort(), new WebSocketListener() {
            public void onOpen() {
                opened.countDown();
            }

            public void onMessage(String msg) {
                pushes.add(msg);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(int errorCode, Exception ex) {
            }
        });
        // Fails setUp if the client hasn't opened within ten seconds.
        assertTrue(opened.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        ChatClientFactory.getInstance().getAsyncChatClient().closeConnect();
        server.stop();
    }

    @Test
    public void createRoomIsAnsweredByRequestId() throws Exception {
        Create create = new Create();
        create.setQueueId("4");
        create.setToken("t1");
        LinkedBlockingQueue<CreateResult> results = new LinkedBlockingQueue<>();
        // The result callback is the queue's add, so the test can wait on the queue with a
        // timeout.
        ChatClientFactory.getInstance().getAsyncChatClient().create(create, results::add);
        JsonObject frame = frames.poll(10, TimeUnit.SECONDS);
        assertEquals("create", frame.getAsJsonObject("header").get("action").getAsString());
        assertEquals("4", frame.getAsJsonObject("body").get("queueId").getAsString());
        // The reply echoes this id as responseId so the client can match it to the pending create.
        String id = frame.getAsJsonObject("header").get("requestId").getAsString();
        // The body's result and data.roomId are what the CreateResult exposes.
        peer.send("{\"header\":{\"responseId\":\"" + id + "\"},\"body\":{\"result\":\"ok\",\"data\":{\"roomId\":\"r1\"}}}");
        CreateResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals("ok", result.getResult());
        assertEquals("r1", result.getData().getRoomId());
    }

    @Test
    public void framesWithoutResponseIdGoToListenersAsBody() throws Exception {
        // No responseId in the header, so the client treats this frame as a push, not a reply.
        peer.send("{\"header\":{},\"body\":{\"type\":\"2001\",\"text\":\"hi\"}}");
        // Only the body reaches the listener, serialized compactly with its keys in the order they
        // arrived.
        assertEquals("{\"type\":\"2001\",\"text\":\"hi\"}", pushes.poll(10, TimeUnit.SECONDS));
    }
}
