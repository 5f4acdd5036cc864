package com.xiaomi.shop2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.plugin.PluginRootActivity;
import com.xiaomi.shop2.widget.LoadingView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugin "100" (config/plugins.xml) in the plugin root: MainFragment's tabs, Category opened. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTabsTest {

    @After
    public void releasePicasso() throws Exception {
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void pluginHundredShowsTheTabsAndCategoryOpens() throws Exception {
        LocalServer.start();
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot")
                .setClassName(RuntimeEnvironment.getApplication(), PluginRootActivity.class.getName())
                .putExtra("pluginId", "100");
        PluginRootActivity activity = Robolectric.buildActivity(PluginRootActivity.class, intent).setup().get();
        ViewPager pager = null;
        for (int i = 0; i < 500 && (pager == null || pager.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pager = activity.findViewById(com.xiaomi.shop.R.id.tab_pager);
        }
        assertTrue(activity.getFragment() instanceof MainFragment);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(com.xiaomi.shop.R.string.main_title_category), pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment category = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(category instanceof CategoryFragment);
        assertTrue(category.getView().findViewById(com.xiaomi.shop.R.id.loading) instanceof LoadingView);
    }
}
