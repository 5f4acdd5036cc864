/*
 * Opens LinkableActivity with deep links built by DeeplinkPolicy and checks which handler it
 * picks. A link that the loaded config maps to a native page gets a FlowFragment. Any other link
 * gets a web page in a WebFragment, whose hybrid context answers feature calls. Further tests
 * cover an app link whose target app is absent, which falls back to a store page, and an activity
 * started with no link, which closes itself.
 */
package com.xiaomi.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.jr.hybrid.HybridContextManager;
import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.jr.web.WebFragment;
import com.xiaomi.loan.sdk.MiFiJrManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page a finance link opens: native pages in FlowFragment, web pages in UrlHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkableActivityTest {

    @Before
    public void setUp() {
        MiFiJrManager.install(RuntimeEnvironment.getApplication());
        // Loads the configuration whose native-page rules decide between FlowFragment and
        // UrlHandler.
        com.xiaomi.jr.config.ConfigManager.getInstance().loadConfig();
    }

    private LinkableActivity open(String url) {
        // The link is turned into an intent and then pointed at LinkableActivity explicitly, so no
        // intent resolution is involved.
        Intent intent = DeeplinkPolicy.buildIntent(null, url).setClass(RuntimeEnvironment.getApplication(), LinkableActivity.class);
        // not made visible: a native page's loading animation never ends, so the looper would never idle
        return Robolectric.buildActivity(LinkableActivity.class, intent).create().start().resume().get();
    }

    @Test
    public void configuredNativeUrlOpensTheNativePage() {
        LinkableActivity page = open("https://m.finance.example/mine?x=1");
        assertTrue(page.urlHandler instanceof FlowFragment);
        // The page path is mapped to the API flow address with the query x=1 carried over; any
        // &from=local marker is removed so only the mapped address and query are compared.
        assertEquals("https://api.finance.example/v1/flow/mine?x=1", page.urlHandler.getArguments().getString("url").replaceAll("&from=local", ""));
    }

    @Test
    public void otherUrlOpensTheModulesH5PageWhoseFeaturesAnswer() {
        LinkableActivity page = open("https://m.finance.example/help");
        assertTrue(page.urlHandler instanceof UrlHandler);
        // The first fragment in the manager is the web page that the handler added.
        WebFragment web = (WebFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The web view loads the link unchanged.
        assertEquals("https://m.finance.example/help", shadowOf(web.getWebView()).getLastLoadedUrl());
        // the page calls a feature through its hybrid context, as the page's bridge does
        String answer = HybridContextManager.getContext(web.hashCode()).invoke("Security", "makeSignature",
                web.getCurrentUrl(), "{\"url\":\"https://api.finance.example/v1/pay\",\"method\":\"get\",\"params\":{}}", null);
        // Only the prefix, code 0 followed by a content field, is checked; the full answer is
        // passed as the failure message so it shows when the check fails.
        assertTrue(answer, answer.startsWith("{\"code\":0,\"content\":"));
    }

    @Test
    public void appLinkWhoseAppIsMissingOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes starting an activity fail when no registered activity resolves the intent, so the
        // link to the uninstalled app can't be opened.
        shadowOf(app).checkActivities(true);
        // a store takes market: links; the linked app isn't installed
        android.content.ComponentName store = new android.content.ComponentName("com.example.store", "com.example.store.Details");
        android.content.IntentFilter details = new android.content.IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, details);
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DeeplinkPolicy.openDeeplink(page, null, "intent://pay#Intent;scheme=exampleapp;package=com.example.app;end");
        // The fallback is a market details link that names the absent package, com.example.app,
        // taken from the package field of the intent link.
        assertEquals("market://details?back=true&ref=miloan&id=com.example.app", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutUrlThePageCloses() {
        LinkableActivity page = Robolectric.buildActivity(LinkableActivity.class).create().get();
        // Started without an intent carrying a link, the page finishes during create.
        assertTrue(page.isFinishing());
    }
}
