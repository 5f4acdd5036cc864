/*
 * Hosts WebFragment in a bare FragmentActivity and checks, through the shadow web view, which URL
 * it loaded, which script it ran and which clients and bridges it set. The trusted list is set to
 * finance.example before each test. open builds a fresh activity and fragment on every call, so
 * one test can open several pages side by side. Events sent through sendEvent are checked only
 * after the main looper is idled.
 */
package com.xiaomi.jr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.jr.web.audit.H5PerformanceBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The H5 page: trusted pages load, the hybrid features' events reach the page on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    private static final String PAGE = "https://m.finance.example/loan/home";

    @Before
    public void setUp() {
        // An authority entry of finance.example is expected to admit the m.finance.example pages
        // used throughout.
        WebManager.setTrustedAuthorities(Collections.singletonList("finance.example"));
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static WebFragment open(String url) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(WebFragment.EXTRA_URL, url);
        fragment.setArguments(args);
        // commitNow runs the add at once, so the fragment's web view exists by the time open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void trustedPageLoadsAndFeatureEventsReachIt() {
        WebFragment fragment = open(PAGE);
        assertEquals(PAGE, shadowOf(fragment.getWebView()).getLastLoadedUrl());

        fragment.sendEvent(0, "window.onResume()", null);
        Bundle title = new Bundle();
        title.putString("title", "借款");
        // By the assertions below, event 0 with a script string evaluates that script, and event
        // 15 with a title bundle sets the activity's title.
        fragment.sendEvent(15, title, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onResume()", shadowOf(fragment.getWebView()).getLastEvaluatedJavascript());
        assertEquals("借款", fragment.getActivity().getTitle().toString());
    }

    /** The page's script reports its first paint through the performance bridge, under the bridge's name. */
    @Test
    public void pageReachesThePerformanceBridge() {
        Object bridge = shadowOf(open(PAGE).getWebView()).getJavascriptInterface(H5PerformanceBridge.NAME);
        assertTrue(bridge instanceof H5PerformanceBridge);
        ((H5PerformanceBridge) bridge).onFCP(PAGE, 812.5f);
    }

    @Test
    public void faceVerifyPagesGetTheFaceVerifyChromeClient() {
        String face = PAGE + "?_wbfaceverify=true";
        // The _wbfaceverify=true query parameter alone is expected to switch the chrome client,
        // compared by simple class name; the same page without it gets a different class.
        assertEquals("WeBankWebChromeClient", shadowOf(open(face).getWebView()).getWebChromeClient().getClass().getSimpleName());
        assertFalse("WeBankWebChromeClient".equals(shadowOf(open(PAGE).getWebView()).getWebChromeClient().getClass().getSimpleName()));
    }

    @Test
    public void untrustedPagesAreNotLoaded() {
        // Both scheme and host count: an http page on the trusted host and an https page on
        // another host are both left unloaded.
        assertNull(shadowOf(open("http://m.finance.example/plain").getWebView()).getLastLoadedUrl());
        assertNull(shadowOf(open("https://other.example/").getWebView()).getLastLoadedUrl());
    }

    @Test
    public void valueGoesBackToThePageScriptQuoted() {
        WebFragment fragment = open(PAGE);
        fragment.handleReceivedValue("onValue", "a\"b");
        // Worked example: the value a"b is wrapped in double quotes with its inner quote escaped,
        // giving onValue("a\"b").
        assertEquals("onValue(\"a\\\"b\")", shadowOf(fragment.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void loadUrlEventLoadsTheNextPage() {
        WebFragment fragment = open(PAGE);
        fragment.sendEvent(31, "https://m.finance.example/next", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.finance.example/next", shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }
}
