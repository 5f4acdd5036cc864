package com.xiaomi.jr.mipay.codepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.jr.mipay.codepay.data.CodePayConfirmParams;
import com.xiaomi.jr.mipay.codepay.data.PayType;
import com.xiaomi.jr.mipay.codepay.ui.CodePayActivity;
import com.xiaomi.jr.mipay.codepay.ui.CodePayFragment;
import com.xiaomi.jr.mipay.codepay.util.CodePayUtils;
import com.xiaomi.jr.mipay.pay.verifier.component.PasswordEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The code-pay pages on their host, as the module opens them; the pay server is not reachable here. */
@RunWith(RobolectricTestRunner.class)
public class CodePayTest {
    @After
    public void releasePicasso() throws Exception {
        Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Lets the failed requests come back to the main thread. */
    private static void awaitAnswers() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCodePayFeaturesLinkOpensTheCodePayScreen() {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.xiaomi.jr.deeplink.DeeplinkUtils.openDeeplink(page, null, com.xiaomi.jr.feature.codepay.CodePay.CODEPAY_DEEPLINK);
        assertEquals(CodePayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payCodeScreenShowsTheErrorWithRetryWhenTheServerIsUnreachable() throws Exception {
        CodePayActivity activity = Robolectric.buildActivity(CodePayActivity.class).setup().get();
        CodePayFragment fragment = (CodePayFragment) activity.getFragmentManager().findFragmentByTag(CodePayFragment.ENTRY_ID);
        View root = fragment.getView();
        awaitAnswers();
        assertEquals(View.VISIBLE, root.findViewById(R.id.exception_page).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.loading).getVisibility());

        root.findViewById(R.id.error_page_button).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.content).getVisibility());
        awaitAnswers();
        assertEquals(View.VISIBLE, root.findViewById(R.id.exception_page).getVisibility());
    }

    @Test
    public void cancelledPasswordCheckWithoutACodeLeavesTheScreen() {
        CodePayActivity activity = Robolectric.buildActivity(CodePayActivity.class).setup().get();
        CodePayFragment fragment = (CodePayFragment) activity.getFragmentManager().findFragmentByTag(CodePayFragment.ENTRY_ID);
        fragment.checkPayPass();
        assertTrue(activity.isFinishing());
    }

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
        Intent intent = new Intent().putExtra(CodePayUtils.KEY_ENTRY_ID, "norlatix.codepayConfirm")
                .putExtra(CodePayUtils.KEY_FRAGMENT_ARGUMENTS, args);
        return Robolectric.buildActivity(CodePayActivity.class, intent).setup().get();
    }

    @Test
    public void confirmPageTakesThePasswordAndResetsItWhenThePaymentFails() throws Exception {
        CodePayActivity activity = confirm(1);
        View root = activity.getFragmentManager().findFragmentByTag("norlatix.codepayConfirm").getView();
        assertEquals("12.5 元", ((TextView) root.findViewById(R.id.trade_amount)).getText().toString());
        assertEquals("储蓄卡 (1234)", ((TextView) root.findViewById(R.id.trade_method_txt)).getText().toString());
        PasswordEditText password = root.findViewById(R.id.check_password_edit);
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.confirm).getVisibility());

        for (int i = 0; i < 6; i++) {
            password.onCreateInputConnection(new android.view.inputmethod.EditorInfo())
                    .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading).getVisibility());
        awaitAnswers();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[-1]"));
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals("", password.getPassword());
    }

    @Test
    public void confirmPageWithoutPasswordPaysByButton() {
        View root = confirm(0).getFragmentManager().findFragmentByTag("norlatix.codepayConfirm").getView();
        assertEquals(View.GONE, root.findViewById(R.id.check_password_edit).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm).getVisibility());
    }
}
