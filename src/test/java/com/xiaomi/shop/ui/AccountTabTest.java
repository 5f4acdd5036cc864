/*
 * Signs in with an account placed on the device and checks that the account tab's label follows
 * both sign-in and sign-out. The service token comes from the local account server's login
 * redirect and is stored as the account's auth token. Opening MainActivity then brings up a prompt
 * whose positive button signs in. A logout after each test leaves later tests signed out.
 */
package com.xiaomi.shop.ui;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account tab follows the sign-in state while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @After
    public void signOut() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    /** The device's account (its service token from the account server) signs in from the home's prompt; sign-out follows too. */
    @Test
    public void signingInWithTheDeviceAccountShowsOnTheTab() throws Exception {
        LocalServer.start();
        AppStart.settle();
        // Redirects are not followed, so the Location header, which holds the token after auth=,
        // can be read.
        HttpURLConnection pass = (HttpURLConnection) new URL("http://account.example/pass/serviceLogin?sid=eshopmobile").openConnection();
        pass.setInstanceFollowRedirects(false);
        // The cookie carries the user id and the pass token for the account server's login.
        pass.setRequestProperty("Cookie", "userId=10001; passToken=test1234");
        Account account = new Account("10001", "com.xiaomi");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // Strips everything up to and including auth= and appends ",security". For a Location
        // ending in auth=abc, the stored token is abc,security.
        accounts.setAuthToken(account, "eshopmobile", pass.getHeaderField("Location").replaceFirst(".*auth=", "") + ",security");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView login = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_ACCOUNT)
                .getView().findViewById(R.id.account_login);
        // The prompt appears only after the screen has opened, so the test waits for any dialog.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.base_alert_positive).performClick();
        // Idles the main looper so that work posted by the click has run before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.account_user, "10001"), login.getText().toString());

        LoginManager.getInstance().logout();
        // Idles again so the logout's work on the main looper has reached the tab before its label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.account_login), login.getText().toString());
    }
}
