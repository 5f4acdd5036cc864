/*
 * Exercises the customer-service chat end to end under Robolectric. It covers the plugin host that
 * forwards to MiChatActivity, the ChatIntentService worker whose jobs run by reflection on the
 * test thread, and the chat room list fed by an in-process LocalServer. Worker results come back
 * through ChatIntentServiceAction registrations to Waiter activities. Room messages are read from
 * the list's ChatMessageAdapter, unwrapped from a HeaderViewListAdapter when the list has headers.
 * Asynchronous work is awaited by polling loops that idle the main looper and sleep, each capped
 * at 100 rounds. ChatApp's chat type is static, and tests switch it between ROBOT and KEFU.
 */
package com.xiaomi.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.adapter.ChatMessageAdapter;
import com.xiaomi.chat.model.ChatMessageInfo;
import com.xiaomi.chat.service.ChatIntentService;
import com.xiaomi.chat.service.ChatIntentServiceAction;
import com.xiaomi.chat.ui.ChatRoomFragment;
import com.xiaomi.chat.util.RobotUtil;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat4j.WebSocketClientAdapter;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop2.plugin.PluginChildActivity;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The customer-service chat: its plugin entry, and the chat room sending text through the chat server. */
@RunWith(RobolectricTestRunner.class)
public class MiChatActivityTest {

    @After
    public void releasePicasso() throws Exception {
        // Tests that set KEFU would otherwise leave that type in place for the tests that follow.
        ChatApp.setChatType(ChatApp.ChatType.ROBOT);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Runs one job of the worker as its own thread would. */
    private static void handle(ChatIntentService service, Intent intent) throws Exception {
        // onHandleIntent is not public, so reflection with setAccessible is needed. The job then
        // runs synchronously on the test thread instead of the service's worker thread.
        Method m = ChatIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(service, intent);
    }

    /**
     * Used as a completion listener, it records each action and its callback intent in arrival
     * order.
     */
    public static class Waiter extends Activity implements ChatIntentService.Listener {
        final List<String> done = new ArrayList<>();
        final List<Intent> results = new ArrayList<>();

        @Override
        public void onServiceCompleted(String action, Intent callbackIntent) {
            done.add(action);
            results.add(callbackIntent);
        }
    }

    /** Runs a worker job and waits for its answer, as the queue page does. */
    private static void runAndAwait(ChatIntentService service, Intent intent) throws Exception {
        Waiter waiter = Robolectric.buildActivity(Waiter.class).create().get();
        List<String> done = waiter.done;
        // The registration ties completions of the intent's own action to this waiter.
        ChatIntentServiceAction action = new ChatIntentServiceAction(intent.getAction(), waiter);
        ChatIntentService.registerAction(action);
        try {
            handle(service, intent);
            // Each round idles the main looper so posted completions run, then sleeps 100 ms. At
            // most 100 rounds gives roughly ten seconds before giving up.
            for (int i = 0; i < 100 && done.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } finally {
            // Unregistering in finally keeps a stale listener from catching completions in later
            // jobs or tests, even when the job throws.
            ChatIntentService.unregisterAction(action);
        }
        // Exactly one completion is expected, neither none nor a repeat.
        assertEquals(1, done.size());
    }

    @Test
    public void pluginEntryOpensTheChatMainPage() {
        // as the router opens plugin 117's root page
        PluginInfo info = new PluginInfo();
        info.id = "117";
        // The empty path and the data URI naming RootFragment mirror how the router opens the
        // plugin's root page.
        info.path = "";
        Intent intent = new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), PluginChildActivity.class.getName())
                .setData(Uri.parse("ShopPlugin://com.xiaomi.chat.fragment.RootFragment?pluginId=117"))
                .putExtra("pluginId", "117").putExtra("pluginInfo", info);
        Activity host = Robolectric.buildActivity(PluginChildActivity.class, intent).setup().get();
        // Idling lets the host's posted work run, including the forward to the chat page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MiChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.xiaomi.chat_main", opened.getAction());
        // The host must finish itself after forwarding, leaving only the chat page.
        assertTrue(host.isFinishing());
        assertNotNull(ChatApp.getContext());
    }

    @Test
    public void chatRoomSendsTextThroughTheChatServer() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        // The endpoint preference is set to the adapter's default address before the service is
        // created.
        Utils.Preference.setStringPref(RuntimeEnvironment.getApplication(), "pref_michat_endpoint",
                WebSocketClientAdapter.DEFAULT_WEBSOCKET_ADDRESS);
        // The service is only created, never started, and its jobs are fed through handle.
        ChatIntentService service = Robolectric.buildService(ChatIntentService.class).create().get();
        // the queue page's steps before the room: connect, then a room that an agent of the skill set joins
        runAndAwait(service, new Intent("com.xiaomi.chat_server_connect"));
        Waiter queue = Robolectric.buildActivity(Waiter.class).create().get();
        // The subscribe listener is registered before the room is created, so the agent's join
        // notice cannot arrive unheard.
        ChatIntentServiceAction joins = new ChatIntentServiceAction("com.xiaomi.chat_subscribe", queue);
        ChatIntentService.registerAction(joins);
        runAndAwait(service, new Intent("com.xiaomi.chat_creat_temp_room")
                .putExtra("com.xiaomi.chat.extra_michat_queueid", "presale"));
        // runAndAwait waits only for the room-creation job itself, so the subscribe result is
        // polled for separately, in up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && queue.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If no subscribe result came, get(0) below throws and the test fails there.
        ChatIntentService.unregisterAction(joins);
        assertEquals(1004, queue.results.get(0).getIntExtra("extra_michat_subscribe_type", 0));
        assertEquals("售前客服小七", queue.results.get(0).getStringExtra("extra_michat_join_user_nickname"));
        // Switching to KEFU before the room opens makes it run with an agent instead of the robot.
        ChatApp.setChatType(ChatApp.ChatType.KEFU);

        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName())
                .putExtra("com.xiaomi.chat.extra_michat_customer_nickname", "小米客服");
        ActivityController<MiChatActivity> screen = Robolectric.buildActivity(MiChatActivity.class, intent).setup();
        MiChatActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.michat_embedded_text_editor)).setText("你好");
        activity.findViewById(R.id.michat_send_button).performClick();

        // Started services are drained in order until the send-text action appears. null means the
        // queue ran out without one.
        Intent send;
        do {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (send != null && !"com.xiaomi.chat_send_text_message".equals(send.getAction()));
        assertNotNull(send);
        assertEquals("你好", send.getStringExtra("com.xiaomi.chat.extra_msg_content"));
        // The captured send job is run in-process, as the worker would run it.
        handle(service, send);

        BaseListView list = (BaseListView) activity.findViewById(android.R.id.list);
        ChatMessageInfo sent = null;
        // The adapter is fetched again each round, and the message is matched by the id the send
        // intent carries. The loop ends once that message reaches status 1.
        for (int i = 0; i < 100 && (sent == null || sent.getMsgStatus() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter wrapped = list.getAdapter();
            ChatMessageAdapter adapter = (ChatMessageAdapter) (wrapped instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
            for (int k = 0; adapter != null && k < adapter.getCount(); k++) {
                if (send.getStringExtra("com.xiaomi.chat.extra_msg_id").equals(adapter.getItem(k).getMsgId())) {
                    sent = adapter.getItem(k);
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(sent);
        assertEquals("你好", sent.getMsgContent());
        assertEquals(1, sent.getMsgStatus());
        // the agent answers as the agent; the user's own text is shown once
        ChatMessageInfo answer = null;
        // The count is reset every round, so it reflects only the latest adapter contents.
        int mine = 0;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            mine = 0;
            ChatMessageAdapter adapter = (ChatMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int k = 0; k < adapter.getCount(); k++) {
                // answer keeps the last item from account "kefu-07", and mine counts every item
                // whose content is "你好".
                answer = "kefu-07".equals(adapter.getItem(k).getUserAccount()) ? adapter.getItem(k) : answer;
                mine += "你好".equals(adapter.getItem(k).getMsgContent()) ? 1 : 0;
            }
            Thread.sleep(50);
        }
        assertNotNull(answer);
        assertTrue(answer.getMsgContent().startsWith("没有找到“你好”的答案"));
        // One match means the user's text is listed only once, even after the agent's reply
        // arrived.
        assertEquals(1, mine);
        // the agent's join card before its first words: the agent's picture and the time, no empty bubble
        ChatMessageAdapter adapter = (ChatMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int join = 0;
        // The scan stops at the first join item, and it throws if the list holds none.
        while (adapter.getItem(join).getMsgType() != ChatMessageInfo.ITEM_TYPE_JOIN) {
            join++;
        }
        // Passing a null convertView builds a fresh row, so nothing from another message can carry
        // over.
        android.view.View card = adapter.getView(join, null, list);
        assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.michat_msg_customer_image).getVisibility());
        assertTrue(((android.widget.TextView) card.findViewById(R.id.michat_msg_customer_date)).getText().length() > 0);
        assertEquals(0, emptyTextsShown(card));
        screen.pause().stop().destroy();
    }

    /** A row shown for an empty text and reused for an agent's rich message shows that message's body. */
    @Test
    public void reusedRowShowsTheNextMessagesBody() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // An adapter built straight on a plain activity, with no room, isolates row reuse from the
        // chat service.
        ChatMessageAdapter adapter = new ChatMessageAdapter(page);
        ArrayList<ChatMessageInfo> messages = new ArrayList<>();
        // m1 has empty content. m2 has an HTML body and differs from m1 in its last int argument.
        messages.add(new ChatMessageInfo("m1", 0, "", "10:00", "小七", "kefu-07", 0, "", 0, null));
        messages.add(new ChatMessageInfo("m2", 0, "<b>您好</b>", "10:01", "小七", "kefu-07", 0, "", 2, null));
        adapter.updateData(messages);
        android.widget.ListView list = new android.widget.ListView(page);
        // m1's row is passed as the convertView for m2, forcing the reuse that this test is about.
        android.view.View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.michat_msg_chatcontent).getVisibility());
    }

    /** The texts a row shows empty (views under a hidden one are not shown). */
    private static int emptyTextsShown(android.view.View v) {
        // A hidden view returns 0 without visiting its children, so text under a hidden parent is
        // never counted.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return 0;
        }
        // Any TextView subclass, such as a Button or EditText, counts once when its text is empty.
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().length() == 0 ? 1 : 0;
        }
        int n = 0;
        // A view that is neither a TextView nor a ViewGroup ends the loop at once and adds
        // nothing.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            n += emptyTextsShown(((android.view.ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void robotAnswersFromItsHotQuestions() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        ChatApp.setChatType(ChatApp.ChatType.ROBOT);
        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName());
        ActivityController<MiChatActivity> screen = Robolectric.buildActivity(MiChatActivity.class, intent).setup();
        MiChatActivity activity = screen.get();
        BaseListView list = (BaseListView) activity.findViewById(android.R.id.list);
        // the button beside the editor says what it opens
        android.widget.Button attach = activity.findViewById(R.id.michat_msg_button_show_attachment_panel);
        // isShown also requires every ancestor to be visible, which is stricter than checking this
        // view's own visibility.
        assertTrue(attach.isShown() && attach.getText().length() > 0);
        // the robot's greeting once its session is open, then its answer to a typed question
        List<String> said = robotSays(list, 1);
        assertEquals("您好，请问有什么可以帮您？", said.get(0));
        ((EditText) activity.findViewById(R.id.michat_embedded_text_editor)).setText("怎么退货");
        activity.findViewById(R.id.michat_send_button).performClick();
        // robotSays rebuilds its list each round, so index 1 is the robot's second message, its
        // answer.
        said = robotSays(list, 2);
        assertTrue(said.get(1).startsWith("签收 7 天内"));
        screen.pause().stop().destroy();
    }

    /** The keyboard's send key, which comes with no key event, asks the typed question. */
    @Test
    public void keyboardSendKeyAsksTheQuestion() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        ChatApp.setChatType(ChatApp.ChatType.ROBOT);
        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName());
        ActivityController<MiChatActivity> screen = Robolectric.buildActivity(MiChatActivity.class, intent).setup();
        BaseListView list = (BaseListView) screen.get().findViewById(android.R.id.list);
        robotSays(list, 1);
        EditText editor = screen.get().findViewById(R.id.michat_embedded_text_editor);
        editor.setText("怎么退货");
        // onEditorAction is called directly, so the editor's listener receives the send action
        // with no key event.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(robotSays(list, 2).get(1).startsWith("签收 7 天内"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aChatRoomIntentWithoutExtrasKeepsTheRoom() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName());
        ActivityController<MiChatActivity> screen = Robolectric.buildActivity(MiChatActivity.class, intent).setup();
        // the room opened again as the invitation's notification opens it: the action alone
        screen.newIntent(new Intent("com.xiaomi.chat_chat_room"));
        // After newIntent with only the action, the room's send button must still be on screen.
        assertTrue(screen.get().findViewById(R.id.michat_send_button).isShown());
        screen.pause().stop().destroy();
    }

    /** The agent's change is told by the new agent's name; a room left while the rating page waits closes quietly. */
    @Test
    public void agentChangeIsToldAndAnEndedSessionLetsTheRoomClose() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        ChatApp.setChatType(ChatApp.ChatType.KEFU);
        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName())
                .putExtra("com.xiaomi.chat.extra_michat_customer_nickname", "售前客服小七");
        ActivityController<MiChatActivity> screen = Robolectric.buildActivity(MiChatActivity.class, intent).setup();
        // The room fragment is found by the tag MiChatActivity registers it under, so its
        // completion callbacks can be called directly.
        ChatRoomFragment room = (ChatRoomFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(MiChatActivity.TAG_CHAT_ROOM);
        ChatApp.setKefuName("售后客服小九");
        // The toast must name the agent set just before, "售后客服小九", after the change prefix string.
        room.userChangeComplete(true, "");
        assertEquals(screen.get().getString(R.string.michat_kefu_change) + "售后客服小九",
                ShadowToast.getTextOfLatestToast());
        // the agent ends the session, and the user leaves before the rating page's four seconds are up
        room.userQuitComplete(true, 0);
        // The activity is destroyed before any delayed work runs.
        screen.pause().stop().destroy();
        // Five seconds is past the four-second wait that the comment above names, so that work now
        // runs against a destroyed room, and the test fails if it throws.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    /** A robot reply listing products shows each product of the list. */
    @Test
    public void robotProductListShowsEveryProduct() throws Exception {
        LocalServer.ensureStarted();
        ChatApp.getInstance();
        ChatApp.setChatType(ChatApp.ChatType.ROBOT);
        Intent intent = new Intent("com.xiaomi.chat_chat_room")
                .setClassName(RuntimeEnvironment.getApplication(), MiChatActivity.class.getName());
        ActivityController<MiChatActivity> screen = Robolectric.buildActivity(MiChatActivity.class, intent).setup();
        BaseListView list = (BaseListView) screen.get().findViewById(android.R.id.list);
        robotSays(list, 1);
        ChatRoomFragment room = (ChatRoomFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(MiChatActivity.TAG_CHAT_ROOM);
        // the robot's answer as its ask request hands it over
        Method receive = ChatRoomFragment.class.getDeclaredMethod("receiveRobotMessage",
                JSONObject.class, RobotUtil.RobotInterfaceType.class);
        // receiveRobotMessage is not public, so reflection stands in for the robot's ask request
        // delivering its reply.
        receive.setAccessible(true);
        // Type 2005 carries a JSON array with two entries, each holding only a productName.
        receive.invoke(room, new JSONObject().put("type", 2005)
                .put("content", "[{\"productName\":\"小米手环\"},{\"productName\":\"小米耳机\"}]"),
                RobotUtil.RobotInterfaceType.ASK);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ListAdapter wrapped = list.getAdapter();
        ChatMessageAdapter adapter = (ChatMessageAdapter) (wrapped instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        List<String> products = new ArrayList<>();
        for (int k = 0; k < adapter.getCount(); k++) {
            // Only product items are collected, in list order.
            if (adapter.getItem(k).getMsgType() == ChatMessageInfo.ITEM_TYPE_PRODUCT) {
                products.add(adapter.getItem(k).getProduceInfo().getProductName());
            }
        }
        // Both names must appear in the order the reply listed them.
        assertEquals(java.util.Arrays.asList("小米手环", "小米耳机"), products);
        screen.pause().stop().destroy();
    }

    /** The robot's messages in the room's list once it holds at least n of them. */
    private static List<String> robotSays(BaseListView list, int n) throws InterruptedException {
        List<String> said = new ArrayList<>();
        // Each round advances looper time by 500 ms and then sleeps 50 ms, for at most 100 rounds.
        // The loop returns whatever it has even when fewer than n messages arrived, so a caller's
        // get can then throw.
        for (int i = 0; i < 100 && said.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // The list is rebuilt from scratch every round, so the result reflects only the
            // adapter's latest contents.
            said.clear();
            ListAdapter wrapped = list.getAdapter();
            ChatMessageAdapter adapter = (ChatMessageAdapter) (wrapped instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
            for (int k = 0; adapter != null && k < adapter.getCount(); k++) {
                // Robot messages are recognised only by the user account "00071".
                if ("00071".equals(adapter.getItem(k).getUserAccount())) {
                    said.add(adapter.getItem(k).getMsgContent());
                }
            }
            Thread.sleep(50);
        }
        return said;
    }
}
