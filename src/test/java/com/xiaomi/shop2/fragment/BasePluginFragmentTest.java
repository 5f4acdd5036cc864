package com.xiaomi.shop2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A card's or push message's plugin action opens the plugin activity that hosts that plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePluginFragmentTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasePluginFragment.lastIdOfProductDetail1 = null;
        BasePluginFragment.lastIdOfProductDetail2 = null;
        BasePluginFragment.lastTimeOfProductDetail1 = 0;
        BasePluginFragment.lastTimeOfProductDetail2 = 0;
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void actionOpensItsPluginWithTheExtras() throws Exception {
        JSONObject action = new JSONObject("{\"type\":\"plugin\",\"path\":\"109\",\"extra\":\"{\\\"keyword\\\":\\\"phone\\\"}\",\"log_code\":\"lc1\"}");
        BasePluginFragment.startNewPlugin(activity, action, new Bundle());
        Intent intent = next();
        assertEquals("com.xiaomi.shop2.pluginRoot", intent.getAction());
        assertEquals("109", intent.getStringExtra("pluginId"));
        assertEquals("phone", intent.getStringExtra("keyword"));
        assertEquals("lc1", intent.getStringExtra("log_code"));
    }

    @Test
    public void cartAndHomeHaveTheirOwnActivities() {
        BasePluginFragment.Fasade.gotoShoppingCart(activity);
        assertEquals("com.xiaomi.shop2.pluginCart", next().getAction());
        BasePluginFragment.Fasade.startNewPluginActivity(activity, "100", new Bundle(), "com.xiaomi.shop2.fragment.MainFragment");
        Intent home = next();
        assertEquals("com.xiaomi.shop2.mainActivity", home.getAction());
        assertEquals("com.xiaomi.shop2.fragment.MainFragment", home.getData().getHost());
    }

    @Test
    public void goodsDetailReusesTheSlotShowingTheGoods() {
        Bundle a = new Bundle();
        a.putString("commodityId", "A");
        Bundle b = new Bundle();
        b.putString("commodityId", "B");
        BasePluginFragment.Fasade.startPluginGoodsDetail(activity, a);
        assertEquals("com.xiaomi.shop2.pluginProductDetail1", next().getAction());
        BasePluginFragment.Fasade.startPluginGoodsDetail(activity, b);
        assertEquals("com.xiaomi.shop2.pluginProductDetail2", next().getAction());
        BasePluginFragment.Fasade.startPluginGoodsDetail(activity, a);
        assertEquals("com.xiaomi.shop2.pluginProductDetail1", next().getAction());
    }

    @Test
    public void actionWithoutPathOpensNothing() throws Exception {
        BasePluginFragment.startNewPlugin(activity, new JSONObject("{\"type\":\"plugin\"}"), null);
        assertNull(next());
    }
}
