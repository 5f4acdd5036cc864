package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.R;
import com.xiaomi.shop.yrnsdk.debug.MiShopDebugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The pad navigation pane opens the shop home beside it with the extras it was started with; a forced
 * update covers it; in dev mode its logo opens the debug tools.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @After
    public void releasePicasso() throws Exception {
        XmPluginHostApi.instance().setDevMode(false);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void paneOpensTheHomeAndAForcedUpdateCoversIt() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("pluginId", "100");
        NavigationActivity pane = Robolectric.buildActivity(NavigationActivity.class, start).setup().get();
        Intent home = shadowOf(pane).getNextStartedActivity();
        assertEquals(com.xiaomi.shop2.activity.MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("100", home.getStringExtra("pluginId"));

        LocalBroadcastManager.getInstance(pane).sendBroadcast(new Intent("APP_FORCE_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pane.findViewById(R.id.force_update).getVisibility());
    }

    @Test
    public void logoOpensTheDebugToolsOnlyInDevMode() {
        NavigationActivity pane = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(pane).clearNextStartedActivities();
        pane.findViewById(R.id.iv_icon).performClick();
        assertEquals(null, shadowOf(pane).getNextStartedActivity());
        XmPluginHostApi.instance().setDevMode(true);
        pane.findViewById(R.id.iv_icon).performClick();
        assertEquals(MiShopDebugActivity.class.getName(),
                shadowOf(pane).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MiShopDebugActivity.class).setup();
    }
}
