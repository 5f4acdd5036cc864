/*
 * Robolectric tests drive the tab activity through tab building, deep links, the splash, back
 * handling and the terms gate. Before each test, setUp installs the loan SDK on the test
 * application and clears both static SplashGate flags. Each test records terms agreement, or its
 * absence, before calling start. start builds the activity without making it visible, then calls
 * onLayoutReady until tabs appear. Tests that need the pager's pages attach the decor view to the
 * window manager themselves, with the Choreographer paused so the looper can idle.
 */
package com.xiaomi.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.flow.ItemAdapter;
import com.xiaomi.jr.model.list.BaseItemBean;
import com.xiaomi.jr.model.list.Line1ItemBean;
import com.xiaomi.jr.scaffold.cta.CTAManager;
import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.loan.sdk.MiFiJrManager;
import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The finance app's tab screen: splash, tabs from the page config, back to quit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFinanceActivityTest {
    /**
     * The test application, shared by the helpers so preferences and strings come from one
     * context.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MiFiJrManager.install(app);
        // SplashGate keeps these as static fields, so values left by an earlier test would reach
        // the next one unless reset here.
        SplashGate.adShowing = false;
        SplashGate.showing = false;
    }

    /** The splash's picture loads through Picasso, whose singleton other tests' applications set up. */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** The user agreed to the privacy terms (what the CTA dialog's agree button records). */
    private void agreeToTerms() {
        // Each test writes this key explicitly, either here or with false, so no test relies on
        // another's preference value.
        PreferenceUtils.setPreference(app, "user_settings", CTAManager.PREF_KEY_PASS_CTA_V2, true);
    }

    private MiFinanceActivity start(Intent intent) {
        // not made visible: the pages' loading animation never ends, so the looper would never idle
        MiFinanceActivity activity = Robolectric.buildActivity(MiFinanceActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        // the layout passes: tabs are built on the second one
        for (int i = 0; i < 4 && activity.tabs.isEmpty(); i++) {
            // Called directly because an invisible activity gets no real layout passes. The loop
            // stops as soon as tabs is non-empty. If four passes build nothing, the callers' tab
            // assertions fail.
            activity.onLayoutReady();
        }
        return activity;
    }

    @Test
    public void homeLinkOpensTheTabScreenAtItsTab() {
        agreeToTerms();
        // A plain activity opens the link, so the started intent can be read back from its shadow
        // instead of being launched.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The id query names the tab that the test later expects to be current.
        DeeplinkPolicy.openDeeplink(page, null, "mifi://home?id=wealth");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MiFinanceActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent starts the tab activity, so any extras the link handling added reach
        // getIntent.
        MiFinanceActivity activity = start(intent);

        // The page config yields three tabs: a flow list first, then a web page handler.
        assertEquals(3, activity.tabs.size());
        assertTrue(activity.tabs.get(0).fragment instanceof FlowFragment);
        assertTrue(activity.tabs.get(1).fragment instanceof UrlHandler);
        // Only the part before '?' is compared, so query parameters appended to the url argument
        // do not affect the match.
        assertEquals("https://api.finance.example/v1/flow/home",
                activity.tabs.get(0).fragment.getArguments().getString("url").split("\\?")[0]);
        assertEquals("wealth", activity.getTabId(activity.getCurrentFragment()));
        // Opening through the deep link marks the launch as local in the from extra.
        assertEquals("local", activity.getIntent().getStringExtra("from"));
    }

    /** The shop opens finance links through JrManager: a native page's in the tab screen, a web page's in the SDK's. */
    @Test
    public void shopsNativeLinkOpensTheTabScreenAtItsTab() {
        agreeToTerms();
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // A link with a native page starts the tab screen with jump_native set.
        com.xiaomi.shop2.util.JrManager.getInstance().openPage(shop, "https://m.finance.example/mine");
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(MiFinanceActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("jump_native", false));
        MiFinanceActivity tabs = start(intent);
        // This link path lands on the tab whose id is mine.
        assertEquals("mine", tabs.getTabId(tabs.getCurrentFragment()));

        // This path is not opened natively and goes to the SDK's activity, which has the same
        // simple class name in another package.
        com.xiaomi.shop2.util.JrManager.getInstance().openPage(shop, "https://m.finance.example/wealth");
        assertEquals(com.xiaomi.loan.sdk.MiFinanceActivity.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTabShowsTheServedRows() throws Exception {
        // The local server answers the flow request the home tab makes.
        LocalServer.start();
        agreeToTerms();
        MiFinanceActivity activity = start(new Intent());
        // the tab pager adds its pages only once it is in a window; there the loading animation
        // (LoadingAnimationView) restarts itself without end, and an unpaused Choreographer draws
        // each frame at once, so the looper would never idle: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        activity.getWindowManager().addView(activity.getWindow().getDecorView(), activity.getWindow().getAttributes());
        // Gives the pager 100 ms of fake time to add its pages and start their requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ItemAdapter adapter = (ItemAdapter) findList(activity.tabs.get(0).fragment.getView()).getAdapter();
        boolean served = false;
        // Polls up to 100 times with real 100 ms sleeps (about ten seconds), because the response
        // arrives off the main thread. idle then runs whatever it posted to the main looper.
        for (int i = 0; i < 100 && !served; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // getItems is null until a response is bound, so null is treated as an empty list.
            for (BaseItemBean item : adapter.getItems() == null ? java.util.List.<BaseItemBean>of() : adapter.getItems()) {
                // served turns true once any one-line row carries the expected title, which ends
                // the poll.
                served |= item instanceof Line1ItemBean && "稳健理财".equals(((Line1ItemBean) item).getTitle());
            }
        }
        assertTrue(served);
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none. A view that is neither a list nor a ViewGroup ends its branch, because the loop
     * condition fails at once.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void splashShowsOnceThenTheGuideOnAFirstLaunch() {
        agreeToTerms();
        MiFinanceActivity activity = start(new Intent());
        // Right after start, with terms agreed, the splash is marked showing and its fragment is
        // tagged splash.
        assertTrue(SplashGate.showing);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("splash"));

        // Four seconds of fake time are enough for the splash to close and start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertFalse(SplashGate.showing);
        // shouldShowSplash turning false after the first showing is what limits the splash to
        // once.
        assertFalse(SplashGate.shouldShowSplash());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // On a first launch the guide activity follows the splash.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backTwiceQuits() {
        agreeToTerms();
        MiFinanceActivity activity = start(new Intent());
        // No fake time passes between the presses: the first only shows the two_quit toast, and
        // the second finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.two_quit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAgreedTermsTheScreenAsksForThemAndItsTabsWait() {
        PreferenceUtils.setPreference(app, "user_settings", CTAManager.PREF_KEY_PASS_CTA_V2, false);
        MiFinanceActivity activity = start(new Intent());
        // The terms dialog is tagged cta, and the splash stays off while it waits.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("cta"));
        assertFalse(SplashGate.showing);
        // in a window the pager would add its pages (and they would fetch)
        ShadowChoreographer.setPaused(true);
        activity.getWindowManager().addView(activity.getWindow().getDecorView(), activity.getWindow().getAttributes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tabs are still built while the terms are pending, but the first tab's fragment is not
        // added even after the pager is attached.
        assertEquals(3, activity.tabs.size());
        assertFalse(activity.tabs.get(0).fragment.isAdded());
    }
}
