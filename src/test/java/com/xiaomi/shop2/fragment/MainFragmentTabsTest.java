package com.xiaomi.shop2.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.widget.LoadingView;

import java.time.Duration;

import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.xiaomi.shop2.widget.tablayout.MainBottomTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugin "100"'s root fragment and its Category page in a plugin activity. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTabsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** A built-in page of plugin "100" as startNewPluginActivity names it (the class in the data URI). */
    private static PluginProductDetailActivity1 show(Class<? extends Fragment> page) {
        PluginInfo info = new PluginInfo();
        info.id = "100";
        info.path = "";
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        PluginProductDetailActivity1.class.getName())
                .setData(Uri.parse("ShopPlugin://" + page.getName() + "?pluginId=100"))
                .putExtra("pluginInfo", info);
        PluginProductDetailActivity1 activity = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pluginHundredShowsMainFragmentAndItsCategoryPage() throws Exception {
        LocalServer.start();
        assertTrue(show(MainFragment.class).getFragment() instanceof MainFragment);
        // its Category tab's page, shown the same way: the layout's loading view is the tab's type
        Fragment category = show(CategoryFragment.class).getFragment();
        assertTrue(category instanceof CategoryFragment);
        assertTrue(category.getView().findViewById(com.xiaomi.shop.R.id.loading) instanceof LoadingView);
    }

    @Test
    public void mainFragmentTabBarShowsItsTabsAndSwitchesPages() throws Exception {
        LocalServer.start();
        // plugin "100" by id alone, as the host opens it: its info comes from the app's plugin list
        for (int i = 0; i < 200 && !com.xiaomi.shop2.plugin.PluginInfoManager.getInstance().pluginHasInited(); i++) {
            Thread.sleep(50);
        }
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("pluginId", "100");
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .getComponentInfo().getComponentName());
        com.xiaomi.shop2.plugin.PluginRootActivity root =
                Robolectric.buildActivity(com.xiaomi.shop2.plugin.PluginRootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) root.getFragment();
        MainBottomTabLayout bar = main.getView().findViewById(com.xiaomi.shop.R.id.main_bottom_tab);
        // the bar is built on a background queue 50 ms on (the host's clock), then on the UI thread
        for (int i = 0; i < 100 && bar.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        org.junit.Assert.assertEquals(4, bar.getChildCount());
        TextView second = bar.getChildAt(1).findViewById(com.xiaomi.shop.R.id.main_bottom_tab_text);
        org.junit.Assert.assertEquals(main.getString(com.xiaomi.shop.R.string.main_title_category), second.getText().toString());
        ViewPager pager = main.getView().findViewById(com.xiaomi.shop.R.id.tab_pager);
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals(1, pager.getCurrentItem());
        org.junit.Assert.assertTrue(bar.getChildAt(1).isSelected());
    }

    @Test
    public void aPluginPageOpensAnotherInItsPlaceAndBackReturnsToIt() throws Exception {
        LocalServer.start();
        PluginProductDetailActivity1 activity = show(CategoryFragment.class);
        Fragment category = activity.getFragment();
        ((CategoryFragment) category).startFragment(HDFragment.class, new android.os.Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(android.R.id.primary) instanceof HDFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertSame(category, fm.findFragmentById(android.R.id.primary));
    }
}
