/*
 * Starts the local server and settles the app start before each test, then checks one sign-in from
 * several sides. Stats events can be built while signed out once the start's SPM step has run. The
 * React Native store's cookies get the sign-in's service token. The finance module's notifier
 * hears the shop's login and the user's logout. The finance settings screen's login row leads to
 * the sign-in screens, signs the shop in, and reports success, even when that screen is already
 * finishing. After each test the Xiaomi account is removed.
 */
package com.xiaomi.shop2.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.jr.MiFiSettingsActivityImpl;
import com.xiaomi.jr.account.AccountNotifier;
import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.accounts.DefaultAccountNotifier;
import com.xiaomi.jr.accounts.IAccountProvider;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.ui.AccountSignInTest;
import com.xiaomi.shop.yrnsdk.AppStartManagerJava;
import com.xiaomi.shop.yrnsdk.RNStoreApiProviderImp;
import com.xiaomi.spmstatsdk.proto.ProtoInfoSpmGetter;
import com.xiaomi.youpin.cookie.YouPinCookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The one sign-in state as stats, the React Native store and the finance module see it. */
@RunWith(RobolectricTestRunner.class)
public class SignInStateTest {
    /**
     * Set in start() before each test and used again by signOut() after it.
     */
    private Application app;

    @Before
    public void start() throws Exception {
        LocalServer.start();
        AppStart.settle();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void signOut() throws Exception {
        // Removes the Xiaomi account a test may have added, so the next test begins signed out.
        MiAccountManager.get(app).removeXiaomiAccount(null, null);
        AppStart.releasePicasso();
    }

    @Test
    public void statsEventsAreBuiltWhileSignedOut() throws Exception {
        assertEquals(false, LoginManager.getInstance().hasLogin());
        // the start's SPM set-up (other tests put their own manager in its place in this JVM)
        java.lang.reflect.Method spm = AppStartManagerJava.class.getDeclaredMethod("initDuploSpmSDK");
        // The SPM set-up method is private, so it is reached through reflection and run on the
        // singleton.
        spm.setAccessible(true);
        spm.invoke(AppStartManagerJava.getInstance());
        // A touch event for the home page with an empty extra map must be built, not null, while
        // no user is signed in.
        assertNotNull(ProtoInfoSpmGetter.getTouchProtoInfo(app, "home", "MiShop_A.home.0", "", new HashMap<String, String>()));
    }

    @Test
    public void reactNativeStoreGetsTheSignInsToken() throws Exception {
        // The provider's React-context hook runs before sign-in, so the token has to reach the
        // cookies through the sign-in that follows.
        new RNStoreApiProviderImp().onReactContextInitialed();
        String token = AppStart.signIn("10001", "test1234");
        YouPinCookieManager cookies = YouPinCookieManager.getInstance();
        // Reads the serviceToken cookie among those stored for the shop domain and expects the
        // same token that signIn returned.
        assertEquals(token, cookies.getCookieByName(cookies.getCookie(".shop.example"), "serviceToken"));
    }

    @Test
    public void financeModuleHearsTheShopsSignInAndOut() throws Exception {
        // One-element arrays let the lambdas record results that the test reads afterwards.
        final int[] login = {0};
        final boolean[] logout = {false};
        AccountNotifier.AccountLoginCallback onLogin = result -> login[0] = result;
        AccountNotifier.AccountLogoutCallback onLogout = () -> logout[0] = true;
        XiaomiAccountManager.getAccountNotifier().addAccountLoginCallback(onLogin);
        XiaomiAccountManager.getAccountNotifier().addAccountLogoutCallback(onLogout);

        AppStart.signIn("10001", "test1234");
        // The login callback gets an activity result code, and RESULT_OK is what a successful shop
        // sign-in must produce.
        assertEquals(Activity.RESULT_OK, login[0]);
        // The user-started sign-out must reach the logout callback registered above.
        LoginManager.getInstance().logoutByUser();
        assertTrue(logout[0]);
    }

    @Test
    public void financeSettingsLoginOpensTheLoginScreensAndSignsTheShopIn() throws Exception {
        final int[] result = {0};
        // Stores the code that the finance notifier reports for the login.
        DefaultAccountNotifier.AccountLoginCallback heard = code -> {
            result[0] = code;
            return true;
        };
        MiFiSettingsActivityImpl settings = Robolectric.buildActivity(MiFiSettingsActivityImpl.class).setup().get();
        // The callback is added only after the tap, so it hears only the sign-in that follows.
        settings.findViewById(com.xiaomi.jr.R.id.login_layout).performClick();
        ((DefaultAccountNotifier) com.xiaomi.jr.accounts.XiaomiAccountManager.getAccountNotifier()).addAccountLoginCallback(heard);

        // Completes sign-in on the screen the tap started; the shop's LoginManager must then hold
        // the test user's account id.
        AccountSignInTest.signInOn(shadowOf(settings).getNextStartedActivity(), "10001", "test1234");
        assertEquals("10001", LoginManager.getInstance().getAccountId());
        // The finance module's own account manager must also report a signed-in user.
        assertTrue(com.xiaomi.jr.accounts.XiaomiAccountManager.get().hasLogin());
        // The success code may come later than the sign-in, so the test waits for it.
        AppStart.await(() -> result[0] == IAccountProvider.LOGIN_SUCCESS);
    }

    @Test
    public void financeLoginIsHeardWhenTheScreenThatAskedIsFinishing() throws Exception {
        final int[] result = {0};
        DefaultAccountNotifier.AccountLoginCallback heard = code -> {
            result[0] = code;
            return true;
        };
        MiFiSettingsActivityImpl settings = Robolectric.buildActivity(MiFiSettingsActivityImpl.class).setup().get();
        settings.findViewById(com.xiaomi.jr.R.id.login_layout).performClick();
        ((DefaultAccountNotifier) com.xiaomi.jr.accounts.XiaomiAccountManager.getAccountNotifier()).addAccountLoginCallback(heard);
        // Finishing the settings screen before sign-in checks that success still reaches the
        // notifier when the screen that asked is going away.
        settings.finish();

        AccountSignInTest.signInOn(shadowOf(settings).getNextStartedActivity(), "10001", "test1234");
        // The success code must arrive even though the screen that asked has already finished.
        AppStart.await(() -> result[0] == IAccountProvider.LOGIN_SUCCESS);
    }
}
