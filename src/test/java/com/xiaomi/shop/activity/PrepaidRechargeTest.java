package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone top-up: the cards come from the server; a full phone number gets the card's sale price, the top-up its pay step,
 * and the unpaid order its payment result.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidRechargeTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsLoadAndAPhoneNumberGetsTheSalePrice() throws Exception {
        LocalServer.start();
        PrepaidRechargeActivity activity = Robolectric.buildActivity(PrepaidRechargeActivity.class).setup().get();
        RadioGroup cards = activity.findViewById(R.id.choose_price_radiogroup);
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals(4, cards.getChildCount());
        assertEquals("10元", ((RadioButton) cards.getChildAt(0)).getText().toString());

        // the 30 yuan card, then a whole phone number: the server's price for that card
        ((RadioButton) cards.getChildAt(1)).setChecked(true);
        TextView price = activity.findViewById(R.id.price_range);
        ((EditText) activity.findViewById(R.id.phone_number)).setText("13800138000");
        String expected = activity.getString(R.string.price_sale, "29.40");
        waitFor(() -> price.getText().toString().equals(expected));
        assertEquals(expected, price.getText().toString());
        assertTrue(activity.findViewById(R.id.recharge_now).isEnabled());

        // the summary of the top-up order, then its pay step: the secure-pay key goes to the payment screen
        activity.findViewById(R.id.recharge_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView product = activity.getSupportFragmentManager().findFragmentByTag("tag_recharge_info").getView()
                .findViewById(R.id.product_name);
        com.xiaomi.shop.loader.BaseLoader<?> order = (com.xiaomi.shop.loader.BaseLoader<?>) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_recharge_info").getLoaderManager().getLoader(0);
        // the card's check (mobilePre), then the order made for it (mobileDo)
        waitFor(() -> product.isShown() && !order.isLoading());
        assertEquals("手机充值 30元", product.getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        activity.getSupportFragmentManager().findFragmentByTag("tag_recharge_info").getView().findViewById(R.id.go_pay).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("com.xiaomi.shop.action_direct", pay.getAction());
        assertTrue(pay.getStringExtra("com.xiaomi.shop.extra_payment_security_key").contains(
                pay.getStringExtra("com.xiaomi.shop.extra_payment_order_id")));

        // the Alipay client answers unpaid; told the payment went through, the result screen finds the order unpaid
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_alert_positive).performClick();
        payment.getSupportFragmentManager().executePendingTransactions();
        TextView result = payment.findViewById(R.id.payment_result);
        waitFor(() -> result.length() > 0);
        assertEquals(payment.getString(R.string.payment_fail_text), result.getText().toString());
    }
}
