package com.xiaomi.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.chat.common.beans.CommonDefine;
import com.xiaomi.chat.common.beans.XiaomiPassportBean;
import com.xiaomi.chat.common.callargs.CommonCallArg;
import com.xiaomi.chat.common.callresults.ChatResult;
import com.xiaomi.chat.common.callresults.CreateTempRoomResult;
import com.xiaomi.chat.common.callresults.InviteResult;
import com.xiaomi.chat.common.callresults.JoinResult;
import com.xiaomi.chat.common.events.ChatEvent;
import com.xiaomi.chat.common.handlers.ErrorResult;
import com.xiaomi.chat.common.handlers.ICallResultHandler;
import com.xiaomi.chat.common.handlers.IConnectionArgHolder;
import com.xiaomi.chat.common.handlers.IConnectionHandler;
import com.xiaomi.chat.common.handlers.IEventHandler;
import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/** The chat room over WAMP (WampChatManager) against the server stand-in's room on ws://localhost:9000/wamp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WampChatRoomTest {
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @After
    public void tearDown() {
        WampChatManager.getInstance().disconnect();
    }

    /** Takes a call's answer: its result, or its error's details. */
    private <T> ICallResultHandler<T> into() {
        answer.set(null);
        return new ICallResultHandler<T>() {
            public void onResult(T result) { answer.set(result); }
            public void onError(ErrorResult error) { answer.set(error.getErrorDetails()); }
        };
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 250 && answer.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void aSignedInUserJoinsARoomAndGetsTheChatMessageBackOnTheRoomTopic() throws Exception {
        LocalServer.start();
        // the account server's service token for the test user, as the chat service gets it (pass token sign-in)
        Map<String, String> params = new HashMap<>();
        params.put("sid", "chat");
        Map<String, String> cookies = new HashMap<>();
        cookies.put("userId", "10001");
        cookies.put("passToken", "test1234");
        String location = SimpleRequest.getAsString(URLs.URL_LOGIN, params, cookies, false).getHeader("Location");
        XiaomiPassportBean bean = new XiaomiPassportBean();
        bean.setUserId("10001");
        bean.setServiceToken(location.substring(location.indexOf("auth=") + 5));
        final String[] chatToken = new String[1];
        WampChatManager chat = WampChatManager.getInstance();
        chat.connect("ws://localhost:9000/wamp", new HashMap<>(), new IConnectionHandler() {
            public void onOpen() { answer.set("open"); }
            public void onClose(int code, String reason) { answer.set(code + " " + reason); }
            public void onError(ErrorResult error) { answer.set(error.getErrorDetails()); }
        }, new IConnectionArgHolder() {
            public boolean isAuth() { return true; }
            public XiaomiPassportBean getPassportBean() { return bean; }
            public CommonCallArg getHandShakeArg() { return null; }
            public void setServiceToken(String serviceToken) { chatToken[0] = serviceToken; }
        });
        assertEquals("open", await());
        assertNotNull(chatToken[0]);

        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        chat.subscribe(new HashMap<>(), new IEventHandler() {
            public boolean onMessage(String src) { events.add(src); return true; }
            public void onError(ErrorResult error) { }
        });
        chat.creatTempRoom("device1", "10001", CommonDefine.DestroyType.Enum.ROOM_EMPTY, new HashMap<>(), into());
        String room = ((CreateTempRoomResult) await()).getRoomToken();
        chat.inviteKefu(room, "queue1", new HashMap<>(), into());
        String invite = ((InviteResult) await()).getInviteToken();
        chat.join(invite, "10001@chat", new HashMap<>(), into());
        String action = ((JoinResult) await()).getActionToken();
        chat.sendTextMessage(action, "10001@chat", "m1", "你好", new HashMap<>(), into());
        assertEquals("m1", ((ChatResult) await()).getMessageId());
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChatEvent event = new ChatEvent();
        event.setContent(events.poll());
        assertEquals("10001@chat", event.from());
        assertEquals("你好", event.extract().getText().getText());

        // after quitting, the room no longer takes that member's messages
        chat.quit(action, CommonDefine.QuitReson.Enum.NORMAL, new HashMap<>(), into());
        await();
        chat.sendTextMessage(action, "10001@chat", "m2", "再见", new HashMap<>(), into());
        assertEquals("no such action token", await());
    }
}
