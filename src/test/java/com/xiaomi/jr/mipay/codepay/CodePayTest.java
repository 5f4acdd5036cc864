/*
 * Opens the code-pay screens of CodePayActivity and checks what their fragments render. The
 * pay-code tests and the password-confirm test start LocalServer first. awaitAnswers gives
 * asynchronous replies a fixed five seconds instead of waiting on a condition. The confirm helper
 * builds CodePayConfirmParams by hand and opens the confirm fragment through the entry-id and
 * fragment-argument extras, so no pay-code round trip is needed. Its validateType argument decides
 * whether the page asks for a password.
 */
package com.xiaomi.jr.mipay.codepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.mipay.codepay.data.CodePayConfirmParams;
import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.ui.CodePayActivity;
import com.xiaomi.jr.mipay.codepay.ui.CodePayFragment;
import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;
import com.xiaomi.jr.mipay.pay.verifier.component.PasswordEditText;
import com.xiaomi.shop.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The code-pay pages on their host, as the module opens them, with the wallet's stand-in (stubs/server); it leaves payments unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CodePayTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Lets the failed requests come back to the main thread. */
    private static void awaitAnswers() throws InterruptedException {
        // Always waits the full 50 × 100 ms, about 5 seconds, with an idle each round. A reply
        // slower than that is missed by the caller's assertions.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCodePayFeaturesLinkOpensTheCodePayScreen() {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Only the started intent's component is checked; CodePayActivity is not actually
        // launched.
        com.xiaomi.jr.deeplink.DeeplinkUtils.openDeeplink(page, null, com.xiaomi.jr.feature.codepay.CodePay.CODEPAY_DEEPLINK);
        assertEquals(CodePayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountChangeEndsThePaySession() {
        // SessionManager is static, so this session is the one the posted AccountChangeEvent
        // reaches. The checks right after post rely on the event having been handled before post
        // returned.
        com.xiaomi.jr.mipay.common.SessionManager.start();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.xiaomi.jr.account.AccountChangeEvent(1));
        assertTrue(com.xiaomi.jr.mipay.common.SessionManager.isSessionFinished());
        assertEquals(com.xiaomi.jr.mipay.common.SessionManager.FinishCode.ACCOUNT_CHANGE,
                com.xiaomi.jr.mipay.common.SessionManager.getSessionFinishCode());
    }

    @Test
    public void payCodeScreenShowsTheServedCodeAndANewOneAtEachRefresh() throws Exception {
        LocalServer.start();
        CodePayActivity activity = Robolectric.buildActivity(CodePayActivity.class).setup().get();
        // The pay-code fragment is found by its ENTRY_ID tag.
        View root = activity.getFragmentManager().findFragmentByTag(CodePayFragment.ENTRY_ID).getView();
        awaitAnswers();
        TextView code = root.findViewById(R.id.pay_code_text);
        String first = code.getText().toString();
        // A served code has 18 digits starting with 28, grouped 4-4-4-4-2, for example "2812 3456
        // 7890 1234 56".
        assertTrue(first, first.matches("28\\d{2}( \\d{4}){3} \\d{2}"));
        // The method and installment texts come from the LocalServer answer; the loading view is
        // gone once they are shown.
        assertEquals("招商银行储蓄卡 (8866)", ((TextView) root.findViewById(R.id.trade_method_txt)).getText().toString());
        assertEquals("分期付款，先用后付", ((TextView) root.findViewById(R.id.installment_entry)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.loading).getVisibility());

        // Advancing the main looper 60 seconds triggers a refresh. The new code must still match
        // the format and differ from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitAnswers();
        assertTrue(code.getText().toString().matches("28\\d{2}( \\d{4}){3} \\d{2}"));
        assertNotEquals(first, code.getText().toString());
    }

    /** The wallet asks for the pay password to confirm a new uuid; with no password page here that check is cancelled. */
    @Test
    public void aUuidTheWalletNeverGaveAsksForThePasswordAndCancelledLeavesTheScreen() throws Exception {
        LocalServer.start();
        // The uuid is seeded in the "codepay" preferences under "codePayUuid" before setup, so the
        // screen starts with a uuid the server does not accept.
        PreferenceUtils.setPreference(RuntimeEnvironment.getApplication(), "codepay", "codePayUuid", "uuid-of-another-wallet");
        CodePayActivity activity = Robolectric.buildActivity(CodePayActivity.class).setup().get();
        awaitAnswers();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a confirm page for an amount of 1250 with one pay type whose id 7 matches mPayTypeId,
     * so that type shows as the method. validateType 1 shows the password field and 0 shows the
     * confirm button, as the two tests below check.
     */
    private static CodePayActivity confirm(int validateType) {
        PayType card = new PayType();
        card.mPayTypeId = 7;
        card.mSummary = "储蓄卡 (1234)";
        CodePayConfirmParams params = new CodePayConfirmParams();
        params.mAuthCode = "281234567890123456";
        params.mTradeId = "T1";
        params.mOrderInfo = "便利店";
        params.mPayAmount = 1250;
        params.mValidateType = validateType;
        params.mPayTypeId = 7;
        params.mPayTypeList = new ArrayList<>();
        params.mPayTypeList.add(card);
        Bundle args = new Bundle();
        args.putString("processId", "P1");
        args.putSerializable("params", params);
        // The entry id picks the fragment CodePayActivity shows, and the tests then find that
        // fragment by the same string as its tag. The Bundle becomes the fragment's arguments.
        Intent intent = new Intent().putExtra(CodePayUtils.KEY_ENTRY_ID, "norlatix.codepayConfirm")
                .putExtra(CodePayUtils.KEY_FRAGMENT_ARGUMENTS, args);
        return Robolectric.buildActivity(CodePayActivity.class, intent).setup().get();
    }

    @Test
    public void confirmPageTakesThePasswordAndResetsItWhenThePaymentFails() throws Exception {
        LocalServer.start();
        CodePayActivity activity = confirm(1);
        View root = activity.getFragmentManager().findFragmentByTag("norlatix.codepayConfirm").getView();
        // mPayAmount 1250 shows as 12.5: the amount divided by 100, without the trailing zero,
        // followed by the unit.
        assertEquals("12.5 元", ((TextView) root.findViewById(R.id.trade_amount)).getText().toString());
        assertEquals("储蓄卡 (1234)", ((TextView) root.findViewById(R.id.trade_method_txt)).getText().toString());
        PasswordEditText password = root.findViewById(R.id.check_password_edit);
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.confirm).getVisibility());

        // Six key-up events for digit 1 go through the field's own input connection. Once the
        // password is complete, the payment goes out without any button, which is why loading is
        // visible next.
        for (int i = 0; i < 6; i++) {
            password.onCreateInputConnection(new android.view.inputmethod.EditorInfo())
                    .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading).getVisibility());
        awaitAnswers();
        // the wallet refuses the code (it never gave it out); the dialog's one button asks for the password again
        AlertDialog refused = (AlertDialog) activity.getFragmentManager().findFragmentByTag("passErr");
        assertEquals("付款码已失效", refused.getMessageView().getText().toString());
        ViewGroup dialogRoot = (ViewGroup) refused.getMessageView().getParent();
        ((ViewGroup) dialogRoot.getChildAt(dialogRoot.getChildCount() - 1)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals("", password.getPassword());
    }

    @Test
    public void confirmPageWithoutPasswordPaysByButton() {
        // validateType 0 needs no password, and nothing is sent, so no server is started.
        View root = confirm(0).getFragmentManager().findFragmentByTag("norlatix.codepayConfirm").getView();
        assertEquals(View.GONE, root.findViewById(R.id.check_password_edit).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm).getVisibility());
    }
}
