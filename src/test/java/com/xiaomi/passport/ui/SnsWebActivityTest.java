/*
 * Opens SnsWebActivity under Robolectric with an SNSBindParameter (bind URL, phone token, open id)
 * and a login type, then inspects the WebView with id R.id.browser. Both tests expect the WebView
 * to have loaded the bind URL last. The "wechat" type must leave both tokens as cookies for the
 * bind host, while "weibo" must leave no cookie there. CookieManager is shared by the whole
 * process, so the second test clears it before opening the activity.
 */
package com.xiaomi.passport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.data.SNSBindParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SNS bind page, opened as the login screens open it after a WeChat/Weibo login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnsWebActivityTest {
    /**
     * The activity is told to load this URL and the assertions expect it back; the cookie lookups
     * use only its scheme and host.
     */
    private static final String BIND = "https://account.example/pass/sns/bind?_json=true";

    private WebView open(String type) {
        SNSBindParameter p = new SNSBindParameter.Builder().snsBindUrl(BIND).sns_token_ph("ph1")
                .sns_weixin_openId("open1").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsWebActivity.class)
                .putExtra("snsBindParameter", p).putExtra("loginType", type);
        // setup() drives the activity through create, start and resume, so its views exist when
        // get() returns.
        SnsWebActivity activity = Robolectric.buildActivity(SnsWebActivity.class, intent).setup().get();
        // The cast relies on R.id.browser being a WebView in the activity's layout.
        return (WebView) activity.findViewById(R.id.browser);
    }

    @Test
    public void weChatBindPageCarriesTheSnsTokens() {
        WebView web = open("wechat");
        assertEquals(BIND, shadowOf(web).getLastLoadedUrl());
        // getCookie returns the cookie header for the host, and both name=value pairs must appear
        // in it; the header is also the failure message.
        String cookies = CookieManager.getInstance().getCookie("https://account.example");
        assertTrue(cookies, cookies.contains("sns_token_ph=ph1") && cookies.contains("sns_weixin_openId=open1"));
    }

    @Test
    public void weiboBindPageSetsNoWeChatCookies() {
        // Cleared first because JUnit does not fix test order, so cookies left by the other test
        // could otherwise be found; null here means no cookie at all for the host.
        CookieManager.getInstance().removeAllCookies(null);
        WebView web = open("weibo");
        assertEquals(BIND, shadowOf(web).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie("https://account.example"));
    }
}
