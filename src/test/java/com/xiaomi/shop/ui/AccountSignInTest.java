/*
 * Signs in through the account library's login screens, then checks that both login managers, the
 * account tab and signed-in cart requests all reflect it. signInOn drives an already started
 * LoginActivity intent through password login. signInOnTheLoginScreens first gets that intent from
 * the account manager's addAccount. Both helpers are public and static. Each test starts the local
 * server and settles the app first, and afterwards removes the account and releases Picasso.
 */
package com.xiaomi.shop.ui;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop2.account.lib.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The account tab's sign-in through the login screens, and the legacy requests that carry it. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        AppStart.settle();
    }

    @After
    public void signOut() throws Exception {
        // Removes the signed-in account with no callback or handler, so the next test starts
        // signed out.
        MiAccountManager.get(RuntimeEnvironment.getApplication()).removeXiaomiAccount(null, null);
        AppStart.releasePicasso();
    }

    /** Signs in on the login screens the account manager started: password login as that user. */
    public static void signInOn(Intent loginScreen, String user, String password) throws Exception {
        // Fails at once if the intent does not start LoginActivity.
        assertEquals(LoginActivity.class.getName(), loginScreen.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
        // Switches to password login first. Its fields are looked up only after the wait below
        // shows they exist.
        login.findViewById(R.id.entry_to_password_login).performClick();
        await(() -> login.findViewById(R.id.et_account_name) != null);
        ((EditText) login.findViewById(R.id.et_account_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_account_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login screen to finish, which ends the sign-in step.
        await(login::isFinishing);
    }

    /** Signs in as the shop's sign-in does: the account manager's addAccount opens the login screens, then login with the added account. */
    public static void signInOnTheLoginScreens(String user, String password) throws Exception {
        LocalServer.start();
        AppStart.settle();
        // The callback stores the started intent in this one-slot array. signInOn reads opened[0]
        // right after addAccount returns, so the callback must have run by then.
        Intent[] opened = new Intent[1];
        LoginManager.getInstance();
        LoginManager.iShopAccountManager.addAccount("com.xiaomi", "eshopmobile", null, new Bundle(), null, future -> {
            try {
                opened[0] = future.getResult().getParcelable(AccountManager.KEY_INTENT);
            } catch (Exception e) {
                // Any failure to get the result is rethrown as an AssertionError, so the test
                // fails at this point.
                throw new AssertionError(e);
            }
        }, null);
        signInOn(opened[0], user, password);
        // Once the screens are done, login() on the shop2 manager completes the sign-in with the
        // added account.
        LoginManager.getInstance().login();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token. An empty body
            // makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void accountTabSignsInThroughTheLoginScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountFragment tab = (AccountFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FRAGMENT_TAG_ACCOUNT);
        TextView login = tab.getView().findViewById(com.xiaomi.shop.R.id.account_login);
        login.performClick();

        // The tab's click started the next activity, and that intent is fed to the login screens.
        signInOn(shadowOf(main).getNextStartedActivity(), "10001", "test1234");
        assertTrue(LoginManager.getInstance().hasLogin());
        assertEquals("10001", LoginManager.getInstance().getAccountId());
        // The legacy xmsf manager must see the login as well as the shop2 manager.
        assertTrue(com.xiaomi.shop.xmsf.account.LoginManager.getInstance().hasLogin());
        // The tab's label changes to the account_user string formatted with the user id.
        assertEquals(main.getString(com.xiaomi.shop.R.string.account_user, "10001"), login.getText().toString());
    }

    @Test
    public void signedInAddToCartLandsInTheUsersCart() throws Exception {
        AppStart.signIn("10001", "test1234");

        // Adds two units of product 1003 through the legacy service as the signed-in user.
        Robolectric.buildService(ShopIntentService.class, new Intent("com.xiaomi.shop.action_add_shopping_cart")
                .putExtra("product_id", "1003").putExtra("consumption", "2")).create().startCommand(0, 1);
        // Polls the user's cart. Any request error counts as "not yet", so the wait goes on until
        // the item shows up or await gives up.
        await(() -> {
            try {
                return get("http://app.shopapi.xiaomi.com/v2/shopping/cartList?userId=10001").contains("\"product_id\":\"1003\"");
            } catch (Exception e) {
                return false;
            }
        });
        // The cart list without a userId must not contain the product, which shows the item went
        // only to this user's cart.
        assertTrue(!get("http://app.shopapi.xiaomi.com/v2/shopping/cartList").contains("1003"));
    }
}
