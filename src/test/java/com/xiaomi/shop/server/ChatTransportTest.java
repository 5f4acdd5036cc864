package com.xiaomi.shop.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.chat.message.ChatResult;
import com.xiaomi.chat.message.CreateResult;
import com.xiaomi.chat.message.Listen;
import com.xiaomi.chat.message.ListenResult;
import com.xiaomi.chat.message.ResultFrom;
import com.xiaomi.chat.message.TextChat;
import com.xiaomi.chat.message.TextChatBody;
import com.xiaomi.chat.message.Create;
import com.xiaomi.chat4j.AsyncChatClient;
import com.xiaomi.chat4j.ChatClientFactory;
import com.xiaomi.chat4j.WebSocketListener;
import com.xiaomi.shop.LocalServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The customer-service chat's transport against the server's WebSocket, as ChatIntentService uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatTransportTest {
    private final BlockingQueue<Object> mEvents = new ArrayBlockingQueue<>(16);

    @After
    public void close() {
        ChatClientFactory.getInstance().getAsyncChatClient().closeConnect();
    }

    @Test
    public void aRoomCreatedHearsTheMessageSentToIt() throws Exception {
        LocalServer.start();
        CountDownLatch open = new CountDownLatch(1);
        ChatClientFactory.getInstance().init("ws://localhost:9000/websocket", new WebSocketListener() {
            public void onOpen() {
                open.countDown();
            }

            public void onMessage(String message) {
                mEvents.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(int code, Exception e) {
            }
        });
        assertTrue(open.await(5, TimeUnit.SECONDS));
        AsyncChatClient client = ChatClientFactory.getInstance().getAsyncChatClient();

        Create create = new Create();
        create.setToken("t-" + System.nanoTime());
        client.create(create, mEvents::add);
        CreateResult created = (CreateResult) mEvents.poll(5, TimeUnit.SECONDS);
        assertEquals("ok", created.getResult());
        String roomId = created.getData().getRoomId();
        assertNotNull(roomId);

        Listen listen = new Listen();
        listen.setToken(create.getToken());
        client.listen(listen, mEvents::add);
        assertEquals("ok", ((ListenResult) mEvents.poll(5, TimeUnit.SECONDS)).getResult());

        TextChatBody body = new TextChatBody();
        body.setType("2001");
        body.setText("你好");
        body.setFrom(new ResultFrom());
        TextChat chat = new TextChat();
        chat.setToken(create.getToken());
        chat.setData(body);
        client.chat("m1", chat, mEvents::add);

        JSONObject pushed = new JSONObject((String) mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("ok", pushed.getString("result"));
        assertEquals("你好", pushed.getJSONObject("data").getString("text"));
        ChatResult sent = (ChatResult) mEvents.poll(5, TimeUnit.SECONDS);
        assertEquals("m1", sent.getResponseId());
        assertEquals("ok", sent.getResult());
    }
}
