/*
 * Pays a digital order through DigitalCounter.get(provider).pay from a plain activity and follows
 * the activity started for result with REQUEST_PAY. The provider's isUseSystem picks the screen.
 * True opens BottomSheetActivity, which hosts PayFragment and gets the order in its fragment
 * arguments. False opens NorlatixWebActivity, which loads a PayUrlBuilder.PAY_URL address with the
 * order as a query parameter. Another test goes through Payment.startDigitalPay and feeds back a
 * cancelled result; the last one checks that an empty order throws. tearDown releases
 * DigitalCounter and Picasso after every test.
 */
package com.norlatix.digital.digitalcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.norlatix.digital.digitalcounter.ui.BottomSheetActivity;
import com.norlatix.digital.digitalcounter.ui.PayFragment;
import com.norlatix.sdk.app.NorlatixWebActivity;
import com.xiaomi.shop.pay2.digitalpay.PayAccountProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The shop pays a digital order as Payment.startDigitalPay does: DigitalCounter.get(provider).pay(..). */
@RunWith(RobolectricTestRunner.class)
public class DigitalCounterTest {
    /**
     * The order JSON is passed on unchanged; the tests compare it character for character in
     * extras and in the URL.
     */
    private static final String ORDER = "{\"orderId\":\"D1001\"}";

    @After
    public void tearDown() throws Exception {
        DigitalCounter.release();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Only isUseSystem is overridden, so the flag alone decides between the sheet and the web
     * cashier.
     */
    private static PayAccountProvider provider(boolean system) {
        return new PayAccountProvider(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isUseSystem() {
                return system;
            }
        };
    }

    /**
     * Pays with a null third argument and requires exactly one activity for result with
     * REQUEST_PAY. It returns that intent so the test can start the next screen from it.
     */
    private static Intent pay(Activity shop, PayAccountProvider provider) {
        DigitalCounter.get(provider).pay(shop, ORDER, null);
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(DigitalCounter.REQUEST_PAY, started.requestCode);
        return started.intent;
    }

    @Test
    public void systemAccountPaysInTheSheetAndComesBackUnpaid() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = pay(shop, provider(true));
        assertEquals(BottomSheetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ORDER, intent.getBundleExtra("fragmentArguments").getString("order"));

        // Starting the sheet from the captured intent gives it the same extras that pay put in,
        // including fragmentArguments.
        BottomSheetActivity sheet = Robolectric.buildActivity(BottomSheetActivity.class, intent).setup().get();
        PayFragment fragment = (PayFragment) sheet.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
        android.view.ViewGroup layout = (android.view.ViewGroup) fragment.getView();
        ((Button) layout.getChildAt(1)).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // RESULT_OK only means the sheet answered; the payment outcome is the KEY_CODE extra, read
        // with -1 as the default when it is missing.
        assertEquals(PayFragment.CODE_UNPAID, shadowOf(sheet).getResultIntent().getIntExtra(DigitalCounter.KEY_CODE, -1));
    }

    @Test
    public void otherAccountPaysInTheWebCashier() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = pay(shop, provider(false));
        assertEquals(NorlatixWebActivity.class.getName(), intent.getComponent().getClassName());

        NorlatixWebActivity web = Robolectric.buildActivity(NorlatixWebActivity.class, intent).setup().get();
        WebView view = web.findViewById(com.norlatix.sdk.web.R.id.wv_norlatix_web);
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(com.norlatix.digital.digitalcounter.web.PayUrlBuilder.PAY_URL));
        // getQueryParameter decodes the parameter, so it must match the raw order JSON exactly.
        assertEquals(ORDER, android.net.Uri.parse(loaded).getQueryParameter("order"));
    }

    @Test
    public void backingOutOfTheSheetTellsTheShopItWasCancelled() {
        com.xiaomi.shop.pay.CashierScreenTest.Host shop = Robolectric.buildActivity(com.xiaomi.shop.pay.CashierScreenTest.Host.class).setup().get();
        String[] told = new String[1];
        new com.xiaomi.shop.pay2.Payment(shop).startDigitalPay(ORDER, (mode, isSuccess, msg) -> told[0] = msg);
        // Answering the started request with RESULT_CANCELED and no data must reach the listener
        // as the canceled-result message string.
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(shop.getString(com.xiaomi.shop.pay2.R.string.pay_result_canceled), told[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyOrderIsRefused() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty order string is refused with IllegalArgumentException before any screen starts.
        DigitalCounter.get(provider(true)).pay(shop, "", null);
    }
}
