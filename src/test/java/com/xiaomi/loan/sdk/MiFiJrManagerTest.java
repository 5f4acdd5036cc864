package com.xiaomi.loan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.loginprotection.LoginValidity;
import com.xiaomi.loan.sdk.accounts.MiFiAccountProviderImpl;
import com.xiaomi.shop2.util.JrManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// MainApplication does not compile on main yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFiJrManagerTest {
    private static final String PAGE = "https://m.finance.example/loan/home";

    @Before
    public void setUp() {
        DeeplinkConfig.setDefaultRouteBuilder(null);
        XiaomiAccountManager.setAccountProvider(null);
        MiFiJrManager.install(RuntimeEnvironment.getApplication());
    }

    private Intent openFromShop(String url, String miref) {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        if (miref == null) {
            JrManager.getInstance().openPage(shop, url);
        } else {
            JrManager.getInstance().openPage(shop, url, miref);
        }
        return shadowOf(shop).getNextStartedActivity();
    }

    @Test
    public void shopOpensFinancePageInSdkActivity() {
        Intent intent = openFromShop(PAGE, null);
        assertNotNull(intent);
        assertEquals(MiFinanceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("url"));

        ActivityController<MiFinanceActivity> controller = Robolectric.buildActivity(MiFinanceActivity.class, intent).setup();
        MiFinanceActivity activity = controller.get();
        assertEquals(activity, MiFinanceActivity.getInstance());
        assertEquals(PAGE, shadowOf(activityWebView(activity)).getLastLoadedUrl());
        controller.destroy();
        assertNull(MiFinanceActivity.getInstance());
    }

    @Test
    public void originGoesWithThePageAsFrom() {
        Intent intent = openFromShop(PAGE, "shop_home");
        assertEquals("shop_home", Uri.parse(intent.getStringExtra("url")).getQueryParameter("from"));
    }

    @Test
    public void nonWebLinkGoesToTheAppThatHandlesIt() {
        Intent intent = openFromShop("mifi://home", null);
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mifi://home", intent.getDataString());
    }

    @Test
    public void sdkActivityWithoutUrlFinishes() {
        MiFinanceActivity activity = Robolectric.buildActivity(MiFinanceActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shopLoginStartsTheLoginValidityOfThatUser() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        XiaomiAccountManager.setAccountProvider(new SignedIn(app, "123"));
        JrManager.getInstance().notifyLoginResult(app, Activity.RESULT_OK);
        assertTrue(LoginValidity.hasLoginMessage(app));
        assertFalse(LoginValidity.isTimeOut(app));
        assertFalse(LoginValidity.isAccountChanged(app));
        XiaomiAccountManager.setAccountProvider(new SignedIn(app, "456"));
        assertTrue(LoginValidity.isAccountChanged(app));
    }

    @Test
    public void failedLoginRecordsNothing() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        JrManager.getInstance().notifyLoginResult(app, Activity.RESULT_CANCELED);
        assertFalse(LoginValidity.hasLoginMessage(app));
    }

    /** The host's accounts with one user signed in. */
    private static class SignedIn extends MiFiAccountProviderImpl {
        private final String mUser;

        SignedIn(android.content.Context context, String user) {
            super(context);
            mUser = user;
        }

        @Override
        public boolean hasLogin() {
            return true;
        }

        @Override
        public android.accounts.Account getAccount() {
            return new android.accounts.Account(mUser, "com.xiaomi");
        }
    }

    private static WebView activityWebView(Activity activity) {
        return findWebView(activity.findViewById(android.R.id.content));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
