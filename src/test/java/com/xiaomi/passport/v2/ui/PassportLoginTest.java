/*
 * Drives the SDK's LoginActivity under Robolectric, with a local server started before each test
 * and any signed-in account removed after it. Each test opens a chosen step fragment through
 * LoginActivity.EXTRA_FRAGMENT, or the default step when none is given. It then types into fields,
 * clicks, and waits (with settle or a polling loop) for the background request's answer to reach
 * the main looper. The checks cover a refused and then accepted password login, checks made before
 * any request, phone-ticket and register failures, the register-ways dialog, and the shop's
 * addAccount-then-login path.
 */
package com.xiaomi.passport.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.fragment.LoginCallbackRef;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The passport login and register steps, hosted by the SDK's LoginActivity as the sign-in opens it. */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginTest {

    @Before
    public void server() throws Exception {
        // Started before every test; the sign-in tests depend on it answering the login requests.
        LocalServer.start();
    }

    @After
    public void releasePicasso() throws Exception {
        // Drops any account a test signed in, so every test, the shop sign-in one included, starts
        // with no account.
        MiAccountManager.get(RuntimeEnvironment.getApplication()).removeXiaomiAccount(null, null);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * With a null step no fragment extra is added and LoginActivity shows its own first step,
     * which the phone-ticket tests use; setup() runs create, start and resume before returning.
     */
    private static Activity open(Class<?> step) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (step != null) {
            intent.putExtra(LoginActivity.EXTRA_FRAGMENT, step.getName());
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Lets the login controller's request finish and its answer reach the main thread. */
    private static void settle(Activity activity, int id, int visibility) throws Exception {
        // Polls at most 200 times with 50 ms sleeps (about 10 s), idling the main looper each
        // round. It stops early once the view has the wanted visibility or the activity is
        // finishing. Passing -1, which no visibility equals, waits only for finishing or the
        // limit. On timeout it returns quietly and the caller's assertions report the failure.
        for (int i = 0; i < 200 && activity.findViewById(id).getVisibility() != visibility && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginShowsTheRefusalThenSignsIn() throws Exception {
        Activity a = open(PasswordLoginFragment.class);
        type(a, R.id.et_account_name, "10001");
        type(a, R.id.et_account_password, "wrong-password");
        // The click starts a request off the main thread, so the tips are read only after settle
        // has let its answer arrive.
        a.findViewById(R.id.btn_login).performClick();
        settle(a, R.id.error_password_tips, View.VISIBLE);
        TextView tips = a.findViewById(R.id.error_password_tips);
        assertEquals(a.getString(R.string.passport_bad_authentication), tips.getText().toString());
        // A refused password must leave the activity open for another try.
        assertTrue(!a.isFinishing());

        type(a, R.id.et_account_password, "test1234");
        a.findViewById(R.id.btn_login).performClick();
        // -1 matches no visibility, so this waits until the accepted password finishes the
        // activity.
        settle(a, R.id.error_password_tips, -1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent must carry the signed-in id under "userId".
        assertEquals("10001", shadowOf(a).getResultIntent().getStringExtra("userId"));
    }

    /** After a refused password the first delete clears the field; in the password typed next, a delete takes one character. */
    @Test
    public void afterARefusedPasswordDeleteTakesOneCharacterOfTheNextPassword() throws Exception {
        Activity a = open(PasswordLoginFragment.class);
        type(a, R.id.et_account_name, "10001");
        type(a, R.id.et_account_password, "wrong-password");
        a.findViewById(R.id.btn_login).performClick();
        settle(a, R.id.error_password_tips, View.VISIBLE);
        EditText password = a.findViewById(R.id.et_account_password);
        // The first delete after the refusal is expected to empty the whole field, not remove one
        // character.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", password.getText().toString());
        password.setText("test1234");
        // The cursor goes after the eighth character, so one delete turns "test1234" into
        // "test123".
        password.setSelection(8);
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("test123", password.getText().toString());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        Activity a = open(PasswordLoginFragment.class);
        type(a, R.id.et_account_name, "10001");
        // There is no settle here: the empty-password refusal must already be showing right after
        // the click.
        a.findViewById(R.id.btn_login).performClick();
        TextView tips = a.findViewById(R.id.error_password_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(a.getString(R.string.passport_error_empty_pwd), tips.getText().toString());
    }

    @Test
    public void phoneTicketLoginIsTheDefaultStepAndReportsTheUnreachablePhoneService() throws Exception {
        // With no step given, the default screen must have the phone-number and code fields.
        Activity a = open(null);
        type(a, R.id.input_phone_num, "13800138000");
        type(a, R.id.ev_verify_code, "123456");
        a.findViewById(R.id.btn_login_or_register).performClick();
        // The failure shows in error_other_tips as the network error string.
        settle(a, R.id.error_other_tips, View.VISIBLE);
        TextView tips = a.findViewById(R.id.error_other_tips);
        assertEquals(a.getString(R.string.passport_error_network), tips.getText().toString());
    }

    @Test
    public void phoneTicketLoginRefusesAMalformedNumber() {
        Activity a = open(null);
        // A five-digit number must be refused at once, with no wait for a request.
        type(a, R.id.input_phone_num, "12345");
        type(a, R.id.ev_verify_code, "123456");
        a.findViewById(R.id.btn_login_or_register).performClick();
        TextView tips = a.findViewById(R.id.error_phone_tips);
        assertEquals(a.getString(R.string.passport_error_invalid_phone_num), tips.getText().toString());
    }

    @Test
    public void registerStepAsksForTheCodeAndShowsTheFailure() throws Exception {
        Activity a = open(PhoneTicketRegisterFragment.class);
        type(a, R.id.input_phone_num, "13800138000");
        a.findViewById(R.id.send_vcode_notice).performClick();
        // This step reports its failure as a toast rather than a tips view, so the loop polls the
        // latest toast for up to 100 rounds (about 5 s).
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(a.getString(R.string.passport_error_network), ShadowToast.getTextOfLatestToast());
    }

    /** After a rotation the one-tap register step's button still registers the phone (the register failure shows). */
    @Test
    public void registerStepStillRegistersAfterARotation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_FRAGMENT, ActivatorPhoneRegisterV2Fragment.class.getName())
                .putExtra("register_user_info", new RegisterUserInfo(RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED,
                        null, null, null, "ticket-token", "13800138000"))
                .putExtra("extra_phone", "13800138000");
        // recreate() destroys and rebuilds the activity as a rotation does, so the click reaches
        // the rebuilt fragment.
        Activity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().recreate().get();
        a.findViewById(R.id.btn_login_account).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getLatestDialog stays null if no dialog appears within the loop's limit.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The phone-and-password step offers registration: its button opens the choice of register ways, and only those. */
    @Test
    public void phonePasswordStepOffersTheRegisterWays() throws Exception {
        Activity a = open(com.xiaomi.passport.ui.PhonePasswordLoginFragment.class);
        // Lets work posted during setup run before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView register = a.findViewById(R.id.btn_reg);
        assertTrue(register.isShown() && register.getText().length() > 0);
        register.performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog ways = ShadowDialog.getLatestDialog();
        assertTrue(ways.isShowing());
        assertTrue(ways.findViewById(R.id.reg_by_other_phone).isShown());
        // findViewById on the dialog finds no btn_login, which shows the dialog holds only the
        // register choices.
        assertNull(ways.findViewById(R.id.btn_login));
    }

    /** The shop's sign-in (addAccount, then login with the added account) runs through these screens. */
    @Test
    public void shopSignInOpensTheLoginScreensAndLogsInWithTheAccount() throws Exception {
        final Intent[] opened = new Intent[1];
        // Called only for its side effect, before the static iShopAccountManager field is read.
        LoginManager.getInstance();
        LoginManager.iShopAccountManager.addAccount("com.xiaomi", "eshopmobile", null, new Bundle(), null,
                future -> {
                    try {
                        // By the AccountManager convention, KEY_INTENT holds the activity to
                        // launch for adding the account.
                        opened[0] = future.getResult().getParcelable(AccountManager.KEY_INTENT);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }, null);
        assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
        Activity a = Robolectric.buildActivity(LoginActivity.class, opened[0]).setup().get();
        // The default step links to password login; idling lets the switch to that fragment
        // complete before its fields are filled.
        a.findViewById(R.id.entry_to_password_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.et_account_name, "10001");
        type(a, R.id.et_account_password, "test1234");
        a.findViewById(R.id.btn_login).performClick();
        settle(a, R.id.error_password_tips, -1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        final String[] outcome = {"not called"};
        // With the account now present, the callback is expected to have run with SUCCESS by the
        // time login returns.
        LoginManager.getInstance().login(new LoginCallbackRef(error -> outcome[0] = error));
        assertEquals(LoginCallbackRef.SUCCESS, outcome[0]);
        assertEquals("10001", LoginManager.getInstance().getAccountId());
    }
}
