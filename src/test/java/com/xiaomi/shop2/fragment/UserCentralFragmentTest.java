/*
 * Drives the services tab end to end against the local server. A plugin activity is built from an
 * intent whose ShopPlugin URI names UserCentralFragment, and the main looper is pumped until the
 * list's adapter has an entry, whose title is then checked. Clicking that entry must start a
 * pluginRoot intent for plugin 117. Once the plugin list has loaded, that intent is fed to a real
 * PluginRootActivity, whose own next started activity must be the chat activity. Picasso is
 * released through AppStart after the test.
 */
package com.xiaomi.shop2.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.PluginRootActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The Services tab lists the entries of the server's user/centerInfo; an entry opens its plugin page. */
@RunWith(RobolectricTestRunner.class)
public class UserCentralFragmentTest {

    /**
     * Runs after the test even when it fails.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void servicesEntryOpensItsPluginPage() throws Exception {
        // The fragment's entries come from this server, so it is started before the activity is
        // built.
        LocalServer.start();
        // a plugin activity shows the tab's fragment as the main page's pager does
        PluginInfo info = new PluginInfo();
        info.id = "100";
        info.path = "";
        // The activity takes the fragment class from the URI's host and the plugin from the
        // pluginInfo extra; PluginHostTest shows the activity finishing when that extra is absent.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.xiaomi.shop2.plugin.PluginProductDetailActivity1")
                .setData(Uri.parse("ShopPlugin://" + UserCentralFragment.class.getName() + "?pluginId=100"))
                .putExtra("pluginInfo", info);
        PluginProductDetailActivity1 activity = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s in all,
        // because the entries arrive asynchronously; the loop stops as soon as the adapter holds
        // at least one entry.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        list.layout(0, 0, 1080, 4000);
        // The row is built straight from the adapter rather than taken from the list, so the
        // performClick below reaches only a listener set on the row view itself, not the list's
        // item-click listener.
        View entry = list.getAdapter().getView(0, null, list);
        TextView title = entry.findViewById(com.xiaomi.shop.R.id.listitem_user_item_title_text);
        assertEquals("联系客服", title.getText().toString());

        // a tap opens the entry's plugin (117) at its page, which the plugin list names as built in
        entry.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.xiaomi.shop2.pluginRoot", page.getAction());
        assertEquals("117", page.getStringExtra("pluginId"));
        // Waits up to 200 × 50 ms = 10 s for PluginInfoManager to finish loading the plugin list
        // before plugin 117 is opened.
        for (int i = 0; i < 200 && !PluginInfoManager.getInstance().pluginHasInited(); i++) {
            Thread.sleep(50);
        }
        // The intent keeps its action and extras, including pluginId 117; only its target class is
        // set so Robolectric can build the root activity from it.
        page.setClassName(RuntimeEnvironment.getApplication(), PluginRootActivity.class.getName());
        PluginRootActivity root = Robolectric.buildActivity(PluginRootActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper lets the root activity open plugin 117's page, which must in turn
        // start the chat activity.
        Intent chat = shadowOf(root).getNextStartedActivity();
        assertEquals("com.xiaomi.chat.activity.MiChatActivity", chat.getComponent().getClassName());
    }
}
