package com.xiaomi.shop.pay;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.pay.ui.PayDialog;
import com.xiaomi.shop.pay.ui.PayHelper;
import com.xiaomi.shop.pay.ui.PayResultListener;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The cashier's pay button: pay/bankgo on the newer API gives what the pay SDK starts with. */
@RunWith(RobolectricTestRunner.class)
public class CashierBankgoTest {
    /** A screen of the app's own kind, whose results the pay SDKs' receiver listens to. */
    public static class Host extends com.xiaomi.shop2.activity.BaseActivity {
    }

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    private static String call(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void payButtonHandsTheOrdersPaymentToAlipay() throws Exception {
        LocalServer.start();
        String cookie = "serviceToken=" + AppStart.signIn("10001", "test1234");
        call("http://api.m.shop.example/v1/shopping/addCart?product_id=1003", cookie);
        String orderId = new JSONObject(call("http://api.m.shop.example/v1/order/submit", cookie))
                .getJSONObject("data").getString("order_id");

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        String[] error = new String[1];
        new PayHelper().pay(activity, orderId, new PayResultListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String result, String reason) {
                error[0] = reason;
            }

            @Override
            public void onCancel(boolean isCancel) {
            }

            @Override
            public void onEnd() {
            }
        });
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null);
        PayDialog dialog = (PayDialog) activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        await(() -> dialog.getDialog() != null);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.btn_pay).performClick(); // Alipay, the first method, is checked
        await(() -> error[0] != null);
        // Alipay's stand-in leaves it unpaid (cancelled); without the order's payment the cashier would say Alipay failed
        assertEquals(activity.getString(R.string.pay_result_canceled), error[0]);
    }
}
