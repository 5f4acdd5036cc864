package com.norlatix.digital.digitalcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlatix.digital.common.account.IAccountProvider;
import com.norlatix.digital.digitalcounter.ui.BottomSheetActivity;
import com.norlatix.digital.digitalcounter.ui.PayFragment;
import com.norlatix.sdk.app.NorlatixWebActivity;
import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// MainApplication does not compile on main yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DigitalCounterTest {
    private static final String ORDER = "{\"orderId\":\"D100\",\"amount\":600}";

    @After
    public void tearDown() {
        DigitalCounter.release();
    }

    private Intent pay(IAccountProvider provider) {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        DigitalCounter.get(provider).pay(shop, ORDER, null);
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(DigitalCounter.REQUEST_PAY, started.requestCode);
        return started.intent;
    }

    @Test
    public void systemAccountPaysInBottomSheetAndCancelReportsCode2() {
        Intent intent = pay(new SystemAccounts(true));
        assertEquals(BottomSheetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PayFragment.class.getName(), intent.getStringExtra("fragment"));
        assertEquals(ORDER, intent.getBundleExtra("fragmentArguments").getString("order"));

        BottomSheetActivity sheet = Robolectric.buildActivity(BottomSheetActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) sheet.getSupportFragmentManager()
                .findFragmentByTag(PayFragment.class.getName()).getView();
        Button cancel = (Button) layout.getChildAt(2);
        assertEquals(sheet.getString(R.string.norlatix_pay_cancel), cancel.getText().toString());
        cancel.performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(PayFragment.CODE_CANCELED, shadowOf(sheet).getResultIntent().getIntExtra(DigitalCounter.KEY_CODE, -1));
    }

    @Test
    public void confirmReportsUnpaid() {
        Intent intent = pay(new SystemAccounts(true));
        BottomSheetActivity sheet = Robolectric.buildActivity(BottomSheetActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) sheet.getSupportFragmentManager()
                .findFragmentByTag(PayFragment.class.getName()).getView();
        layout.getChildAt(1).performClick();
        assertEquals(PayFragment.CODE_UNPAID, shadowOf(sheet).getResultIntent().getIntExtra(DigitalCounter.KEY_CODE, -1));
    }

    @Test
    public void withoutSystemAccountTheWebCashierOpensTheOrder() {
        Intent intent = pay(new SystemAccounts(false));
        assertEquals(NorlatixWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertEquals(ORDER, Uri.parse(url).getQueryParameter("order"));

        ActivityController<NorlatixWebActivity> controller = Robolectric.buildActivity(NorlatixWebActivity.class, intent).setup();
        WebView webView = controller.get().findViewById(R.id.wv_norlatix_web);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        controller.destroy();
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyOrderIsRejected() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        DigitalCounter.get().pay(shop, "", null);
    }

    /** An account provider whose only answer that matters is whether the system account is used. */
    private static class SystemAccounts implements IAccountProvider {
        private final boolean mUseSystem;

        SystemAccounts(boolean useSystem) {
            mUseSystem = useSystem;
        }

        @Override
        public boolean isUseSystem() {
            return mUseSystem;
        }

        @Override
        public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            return null;
        }

        @Override
        public void invalidateAuthToken(String accountType, String authToken) {
        }

        @Override
        public Account[] getAccountsByType(String type) {
            return new Account[0];
        }

        @Override
        public Account[] getAccounts() {
            return new Account[0];
        }

        @Override
        public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            return null;
        }

        @Override
        public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
            return null;
        }
    }
}
