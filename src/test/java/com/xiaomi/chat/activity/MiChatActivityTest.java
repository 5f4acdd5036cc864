package com.xiaomi.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.adapter.ChatMessageAdapter;
import com.xiaomi.chat.model.ChatMessageInfo;
import com.xiaomi.chat.service.ChatIntentService;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat4j.WebSocketClientAdapter;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop2.plugin.PluginRootActivity;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The customer-service chat: its plugin entry, and the chat room sending text through the chat server. */
@RunWith(RobolectricTestRunner.class)
public class MiChatActivityTest {

    @After
    public void releasePicasso() throws Exception {
        ChatApp.setChatType(ChatApp.ChatType.ROBOT);
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void pluginEntryOpensTheChatMainPage() {
        // as the router opens plugin 117's root page
        PluginInfo info = new PluginInfo();
        info.id = "117";
        info.path = "";
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot")
                .setClassName(RuntimeEnvironment.getApplication(), PluginRootActivity.class.getName())
                .setData(Uri.parse("ShopPlugin://com.xiaomi.chat.fragment.RootFragment?pluginId=117"))
                .putExtra("pluginId", "117").putExtra("pluginInfo", info);
        Activity host = Robolectric.buildActivity(PluginRootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MiChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.xiaomi.chat_main", opened.getAction());
        assertTrue(host.isFinishing());
        assertNotNull(ChatApp.getContext());
    }

    @Test
    public void chatRoomSendsTextThroughTheChatServer() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        Utils.Preference.setStringPref(ChatApp.getContext(), "pref_michat_endpoint",
                WebSocketClientAdapter.DEFAULT_WEBSOCKET_ADDRESS);
        ChatIntentService service = Robolectric.buildService(ChatIntentService.class).create().get();
        // the queue page's steps before the room: connect, then a room with an agent
        service.onHandleIntent(new Intent("com.xiaomi.chat_server_connect"));
        service.onHandleIntent(new Intent("com.xiaomi.chat_creat_temp_room")
                .putExtra("com.xiaomi.chat.extra_michat_queueid", "4"));
        ChatApp.setChatType(ChatApp.ChatType.KEFU);

        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName())
                .putExtra("com.xiaomi.chat.extra_michat_customer_nickname", "小米客服");
        MiChatActivity activity = Robolectric.buildActivity(MiChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.michat_embedded_text_editor)).setText("你好");
        activity.findViewById(R.id.michat_send_button).performClick();

        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.xiaomi.chat_send_text_message", send.getAction());
        assertEquals("你好", send.getStringExtra("com.xiaomi.chat.extra_msg_content"));
        service.onHandleIntent(send);

        BaseListView list = (BaseListView) activity.findViewById(android.R.id.list);
        ChatMessageInfo sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.getMsgStatus() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter wrapped = list.getAdapter();
            ChatMessageAdapter adapter = (ChatMessageAdapter) (wrapped instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
            sent = adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(adapter.getCount() - 1);
            Thread.sleep(100);
        }
        assertNotNull(sent);
        assertEquals("你好", sent.getMsgContent());
        assertEquals(1, sent.getMsgStatus());
    }
}
