/*
 * One test drives SplashActivity twice and checks that each launch ends in an intent for plugin
 * "100" whose extra_splashinfo JSON carries the launch's page. The first run uses an app link; the
 * second uses a push whose splash info is already JSON. homeSplashInfo does the launching and
 * waiting shared by both. The app-link run also checks that ShopApp recorded the launch as a deep
 * link.
 */
package com.xiaomi.shop.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.activity.SplashActivity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.model.LaunchLandingInfo;
import com.xiaomi.shop2.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch routing: an app link's or a push's page reaches the home (plugin 100) as its splash info; the launch is recorded. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Builds the splash with the given intent and polls until it starts an activity. It then
     * asserts plugin "100" and parses the splash info extra as JSON.
     */
    private static JSONObject homeSplashInfo(Intent launch) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // There are at most 150 rounds, each 200 ms of looper time plus 20 ms of real sleep: up to
        // 30 s simulated and about 3 s real. The real sleep gives background threads time to
        // progress. peek leaves the intent in place, so getNextStartedActivity below still finds
        // it.
        for (int i = 0; i < 150 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("100", home.getStringExtra("pluginId"));
        return new JSONObject(home.getStringExtra("extra_splashinfo"));
    }

    @Test
    public void appLinkAndPushPagesGoToTheHome() throws Exception {
        LocalServer.start();
        // Stores the first-open privacy agreement flag as true before any splash is built.
        PreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "pref_privacy_agree_first_open", true);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mishop://m.mi.com/p?pid=101&commodityId=1001&extra_search_key=phone"));
        JSONObject fromLink = homeSplashInfo(link);
        assertEquals("101", fromLink.getString("pid"));
        assertEquals("1001", fromLink.getString("commodityId"));
        // The launch is recorded on the ShopApp singleton, with mode "deeplink" and the link's
        // full data string as the landing info.
        LaunchLandingInfo landing = ShopApp.instance.getLaunchLandingInfo();
        assertEquals("deeplink", landing.launchMode);
        assertEquals(link.getDataString(), landing.landingInfo);

        // An explicit push intent with actionType "miPush" and its own splash JSON. Its inner
        // pluginId "102" passes through the splash info, while the started intent's pluginId stays
        // "100".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("actionType", "miPush").putExtra("extra_splashinfo", "{\"pluginId\":\"102\"}");
        assertEquals("102", homeSplashInfo(push).getString("pluginId"));
    }
}
