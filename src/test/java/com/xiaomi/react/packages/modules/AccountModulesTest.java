/*
 * Signs an account in through the login-screen helper before each test, then calls sign-out and
 * token refresh on the RN modules. The results are checked through LoginManager and through the
 * intent started from a resumed page. The @After hook removes the account through MiAccountManager
 * whether or not the test signed out, and it also releases Picasso.
 */
package com.xiaomi.react.packages.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.ui.AccountSignInTest;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RN pages' sign-out and token refresh, called as JS calls them, for an account the login screens added. */
@RunWith(RobolectricTestRunner.class)
public class AccountModulesTest {
    /**
     * A fresh context is made for each test instance, and it is resumed only where a test needs a
     * page.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * Each callback's whole args array is stored, so [0] and [1] index into one answer.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void signInOnTheLoginScreens() throws Exception {
        AccountSignInTest.signInOnTheLoginScreens("10001", "test1234");
    }

    @After
    public void signOut() throws Exception {
        MiAccountManager.get(RuntimeEnvironment.getApplication()).removeXiaomiAccount(null, null);
        AppStart.releasePicasso();
    }

    @Test
    public void logoutAccountRemovesTheAccountAndSignsOut() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        // The success and failure callbacks both append to answers, and the check below reads
        // success from the first entry.
        new MiRNProfileModule(context).logoutAccount(args -> answers.add(args), args -> answers.add(args));
        // Idling the main looper runs the posted work before the answer and the started activity
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ReadableMap) answers.get(0)[0]).getBoolean("success"));
        assertFalse(LoginManager.getInstance().hasLogin());
        // After signing out, the resumed page starts the main screen by this action name.
        assertEquals("com.xiaomi.shop2.mainActivity", shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void refreshTokenGivesANewServiceTokenFromTheAccountServer() {
        // The token from before the refresh is kept so the two can be compared.
        String signedIn = LoginManager.getInstance().getExtendedAuthToken("eshopmobile").authToken;
        new MRNConstantsModule(context).refreshToken(args -> answers.add(args));
        assertEquals(true, answers.get(0)[0]);
        // The second argument is a comma-separated string, and the service token is the part
        // before the first comma.
        String refreshed = ((String) answers.get(0)[1]).split(",")[0];
        assertTrue(refreshed.startsWith("st10001-"));
        assertNotEquals(signedIn, refreshed);
        // LoginManager is expected to hold the refreshed token, so a later read returns it.
        assertEquals(refreshed, LoginManager.getInstance().getExtendedAuthToken("eshopmobile").authToken);
    }
}
