/*
 * Opens RN store pages the way PageOpenHelper and the router open them, then builds each chosen
 * host with Robolectric and looks inside it. The host class depends on flags in the URL and on
 * whether the path is a live page. The page ends up in a container fragment in R.id.container,
 * which holds an RNFragment carrying the module and the URL. The module comes from the path map
 * set by YrnModuleHelper.updateMap, or from the link's path. Every test sets up the common helpers
 * and MMKV before it opens a page. One test also covers the debug kit button, and another covers
 * the older openPage path that picks the MiotStore hosts.
 */
package com.xiaomi.miot.store.mirn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.common.manager.PageOpenHelper;
import com.xiaomi.miot.store.manage.RNFragmentContainer;
import com.xiaomi.miot.store.ui.MiotStoreLiveSingleTaskMainActivity;
import com.xiaomi.miot.store.ui.MiotStoreMainActivity;
import com.xiaomi.miot.store.ui.MiotStoreSingleTaskMainActivity;
import com.xiaomi.mirn.channel.debugui.MiRNKitActivity;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RN store pages opened as PageOpenHelper opens them: the host by the URL's flags, the page in its container. */
@RunWith(RobolectricTestRunner.class)
public class RNMainActivityTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Opens the page and returns the intent that Robolectric recorded; each read takes that intent
     * off the shadow's queue, so every open must be read before the next.
     */
    private static Intent open(Activity from, String href) {
        PageOpenHelper.openYPMiRNPage(from, href, 7);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void urlFlagsPickTheHostAndThePageRunsInItsContainer() {
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // the bundle map the splash data gives (TestData holds the same table)
        com.xiaomi.miot.store.common.manager.YrnModuleHelper.updateMap(java.util.Collections.singletonMap("/shop/detail", "sctd"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://home.mi.com/shop/detail?gid=1";
        // isSingleTask picks the single-task host and enableTransParent the transparent one. A
        // live path with enableTransParent picks the live single-task host. With no flag, the page
        // opens in RNMainActivity.
        assertEquals(RNSingleTaskMainActivity.class.getName(), open(from, page + "&isSingleTask=true").getComponent().getClassName());
        assertEquals(RNTransparentMainActivity.class.getName(), open(from, page + "&enableTransParent=true").getComponent().getClassName());
        assertEquals(RNLiveSingleTaskMainActivity.class.getName(), open(from, "https://home.mi.com/shop/live?enableTransParent=true").getComponent().getClassName());
        Intent plain = open(from, page);
        assertEquals(RNMainActivity.class.getName(), plain.getComponent().getClassName());

        // Building the host from the recorded intent runs the full create-to-resume path, which
        // puts the container fragment in place.
        RNMainActivity host = Robolectric.buildActivity(RNMainActivity.class, plain).setup().get();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof RNFragmentContainer);
        // The container keeps the URL exactly as opened, query included.
        assertEquals(page, shown.getArguments().getString(RNConfig.KEY_URL));
        RNFragment rn = ((RNFragmentContainer) shown).getFragment();
        assertEquals("sctd", rn.getArguments().getString("module"));
        assertEquals(page, rn.mUrl);
    }

    /** A router link to an RN page (RnRouterController.jumpToRnPage: action and "url" extra) opens its module; the page in front is the store's activity. */
    @Test
    public void routerLinkOpensItsModuleAndThePageIsTheStoresActivity() {
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://m.shop.example/mfbs/mstd/cart?from=home";
        com.xiaomi.shop2.abtest.RnRouterController.instance().jumpToRnPage(from, page);
        Intent link = shadowOf(from).getNextStartedActivity();
        // The link is resolved through the package manager to find its host class, which is then
        // set on the intent to build that activity.
        android.content.ComponentName host = link.resolveActivity(from.getPackageManager());
        assertEquals(RNMainActivity.class.getName(), host.getClassName());

        RNMainActivity shown = Robolectric.buildActivity(RNMainActivity.class, link.setComponent(host)).setup().get();
        RNFragment rn = ((RNFragmentContainer) shown.getSupportFragmentManager().findFragmentById(R.id.container)).getFragment();
        // No path map is set in this test; the module is the "mstd" segment of the link's path.
        assertEquals("mstd", rn.getArguments().getString("module"));
        assertEquals(page, rn.mUrl);
        // Once set up, the page is the activity the store API manager hands out.
        assertEquals(shown, com.xiaomi.miot.store.common.manager.RNAppStoreApiManager.getInstance().getActivity());
    }

    /** A router link whose path ends at the module, a query right after it, opens that module. */
    @Test
    public void routerLinkWithAQueryRightAfterTheModuleOpensThatModule() {
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The query and the fragment follow the module directly, so the module must end at "?" to
        // come out as "mstd".
        com.xiaomi.shop2.abtest.RnRouterController.instance().jumpToRnPage(from, "https://m.shop.example/mfbs/mstd?from=home#top");
        Intent link = shadowOf(from).getNextStartedActivity();
        RNMainActivity shown = Robolectric.buildActivity(RNMainActivity.class, link.setComponent(link.resolveActivity(from.getPackageManager()))).setup().get();
        RNFragment rn = ((RNFragmentContainer) shown.getSupportFragmentManager().findFragmentById(R.id.container)).getFragment();
        assertEquals("mstd", rn.getArguments().getString("module"));
    }

    /** The RN debug kit's button on a store page: hidden unless the host is in dev mode and the button is switched on. */
    @Test
    public void debugButtonShowsOnlyInDevModeAndOpensTheKit() {
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        com.xiaomi.miot.store.common.manager.YrnModuleHelper.updateMap(java.util.Collections.singletonMap("/shop/detail", "sctd"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent plain = open(from, "https://home.mi.com/shop/detail?gid=1");
        XmPluginHostApi host = XmPluginHostApi.instance();
        // The button preference is on while dev mode is off: the button stays GONE.
        host.setPreferenceValue("isrnbuttonShow", true);
        RNMainActivity release = Robolectric.buildActivity(RNMainActivity.class, plain).setup().get();
        assertEquals(View.GONE, release.findViewById(R.id.debug_rn).getVisibility());

        // Dev mode is reset in finally, so a failed assert does not leave it on for later tests.
        host.setDevMode(true);
        try {
            // A new activity is built from the same intent, because the first one was set up while
            // dev mode was off.
            RNMainActivity dev = Robolectric.buildActivity(RNMainActivity.class, plain).setup().get();
            View button = dev.findViewById(R.id.debug_rn);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            assertEquals(MiRNKitActivity.class.getName(), shadowOf(dev).getNextStartedActivity().getComponent().getClassName());
        } finally {
            host.setDevMode(false);
        }
    }

    /** The older page opener (PageOpenHelper.openPage, the old store API's openPage): the MiotStore hosts by the same flags. */
    @Test
    public void oldOpenerPicksTheMiotStoreHostsAndShowsThePage() {
        com.xiaomi.youpin.common.BaseCommonHelper.initCommon(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        com.xiaomi.miot.store.common.manager.YrnModuleHelper.updateMap(java.util.Collections.singletonMap("/shop/detail", "sctd"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://home.mi.com/shop/detail?gid=1";
        // The old opener maps the same flags to the MiotStore hosts. isSingleTask picks the
        // single-task host, a live path with that flag picks the live single-task host, and no
        // flag picks MiotStoreMainActivity.
        PageOpenHelper.openPage(from, page + "&isSingleTask=true", 3);
        assertEquals(MiotStoreSingleTaskMainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        PageOpenHelper.openPage(from, "https://home.mi.com/shop/live?isSingleTask=true", 3);
        assertEquals(MiotStoreLiveSingleTaskMainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        PageOpenHelper.openPage(from, page, 3);
        Intent plain = shadowOf(from).getNextStartedActivity();
        assertEquals(MiotStoreMainActivity.class.getName(), plain.getComponent().getClassName());
        MiotStoreMainActivity host = Robolectric.buildActivity(MiotStoreMainActivity.class, plain).setup().get();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container);
        // The old host uses the same container layout, and its RNFragment still gets "sctd" from
        // the path map.
        assertEquals("sctd", ((RNFragmentContainer) shown).getFragment().getArguments().getString("module"));
    }
}
