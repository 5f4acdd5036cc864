/*
 * Opens WebActivity with a URL extra and drives the JavaScript interface registered as "WE"
 * through reflection. The tests check that the given URL is loaded, that an unknown event is
 * answered with a javascript:WE.emit call, and that close finishes the activity. After the page
 * moves to another host, bridge calls return null or false. addCart answers the page through the
 * callback named by js_method. The main looper is idled after setup and after bridge calls, so
 * that posted loads run before the last loaded URL is read.
 */
package com.xiaomi.shop2.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.closeset.WebFragment;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page with the WE bridge, opened as MainActivity opens a closed site's page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Looks up the public trigger(String, String) at runtime, because getJavascriptInterface
     * yields only an Object. The Boolean result is unboxed, so a null return would throw
     * NullPointerException.
     */
    private static boolean trigger(Object bridge, String com, String arg) throws Exception {
        Method m = bridge.getClass().getMethod("trigger", String.class, String.class);
        m.setAccessible(true);
        return (Boolean) m.invoke(bridge, com, arg);
    }

    @Test
    public void pageLoadsTheUrlAndBridgeAnswersAndCloses() throws Exception {
        String url = "https://m.shop.example/closed";
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WebActivity.class.getName())
                .putExtra(WebFragment.EXTRA_URL, url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs main-looper work posted during setup, such as the initial load, before the last
        // loaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.browser);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        Object bridge = shadow.getJavascriptInterface("WE");
        // An unknown command returns false but still answers the page. That answer is posted to
        // the looper, which is why the looper is idled before the emit URL is checked.
        assertFalse(trigger(bridge, "no_such_event", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:WE.emit"));
        assertTrue(shadow.getLastLoadedUrl().contains("'no_such_event'"));

        // close returns true and the activity is finishing at once, with no looper idle in
        // between.
        assertTrue(trigger(bridge, "close", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeAnswersNoPageOfAnotherSite() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WebActivity.class.getName())
                .putExtra(WebFragment.EXTRA_URL, "https://m.shop.example/closed");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.browser);
        ShadowWebView shadow = shadowOf(web);
        Object bridge = shadow.getJavascriptInterface("WE");
        Method triggerString = bridge.getClass().getMethod("triggerString", String.class, String.class);
        triggerString.setAccessible(true);

        // the page follows a link to another site, whose page calls the bridge
        shadow.getWebViewClient().onPageStarted(web, "https://www.example.com/", null);
        // Once the page host differs from the start URL's host, triggerString yields null, close
        // returns false and the activity stays open.
        assertNull(triggerString.invoke(bridge, "getPhones", ""));
        assertFalse(trigger(bridge, "close", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addToCartTellsThePageTheServersAnswerOnly() throws Exception {
        // Started before the page opens, so that the add-cart request made through the bridge has
        // a server to answer it.
        com.xiaomi.shop.LocalServer.ensureStarted();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WebActivity.class.getName())
                .putExtra(WebFragment.EXTRA_URL, "https://m.shop.example/closed");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.browser));

        assertTrue(trigger(shadow.getJavascriptInterface("WE"), "addCart", "{\"product_id\":\"no_such_product\",\"js_method\":\"added\"}"));
        // Right after trigger returns true, the last loaded URL is still the page itself; the
        // callback comes only after the asynchronous reply.
        assertEquals("https://m.shop.example/closed", shadow.getLastLoadedUrl());
        // Waits until the js_method callback "added" has been loaded. For the unknown product_id
        // it carries 0 and the server's message.
        com.xiaomi.shop.AppStart.await(() -> shadow.getLastLoadedUrl().startsWith("javascript:added("));
        assertEquals("javascript:added(0,\"商品不存在\");", shadow.getLastLoadedUrl());
    }
}
