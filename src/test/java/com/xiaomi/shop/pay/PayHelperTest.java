/*
 * Robolectric tests of PayHelper.pay against LocalServer. Each order test signs in, adds a product
 * to the cart with the service token as cookie, and takes the order id from the submit response.
 * It then calls pay on a plain FragmentActivity and waits for the dialog fragment tagged
 * "PayDialogFragment" and its dialog, because these appear asynchronously. Next it idles the
 * looper and reads the payment list's adapter. The last test passes an unknown id and reads the
 * toast instead.
 */
package com.xiaomi.shop.pay;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.pay.ui.PayDialog;
import com.xiaomi.shop.pay.ui.PayHelper;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop.pay.ui.adapter.PaymentAdapter;
import com.xiaomi.shop.pay.ui.model.PaymentData;
import com.xiaomi.shop2.account.lib.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The cashier: an unpaid order's pay methods come from pay/banklist and show in the pay dialog, online and by instalments;
 * an order it can't take is told as the server words it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    /**
     * Signs out after each test so the session from one test's sign-in does not carry into the
     * next.
     */
    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void unpaidOrderShowsItsPayMethods() throws Exception {
        // The server has to be running before the sign-in call, or the token and order calls have
        // nothing to reach.
        LocalServer.start();
        String token = AppStart.signIn("10001", "test1234");
        String cookie = "serviceToken=" + token;
        AppStart.call("http://api.m.shop.example/v1/shopping/addCart?product_id=1002", cookie);
        // The order id is read from data.order_id of the submit response; a missing key throws a
        // JSONException and fails the test.
        String orderId = new JSONObject(AppStart.call("http://api.m.shop.example/v1/order/submit", cookie))
                .getJSONObject("data").getString("order_id");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // pay returns before the dialog exists, which is why both dialog lookups below use await
        // rather than a direct read.
        new PayHelper().pay(activity, orderId);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null);
        PayDialog dialog = (PayDialog) activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        // Waits until the fragment has either a view or a dialog; the idle after it lets the
        // posted layout and list filling finish.
        await(() -> dialog.getView() != null || dialog.getDialog() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // the order's time to pay runs: the pay button keeps its price (it empties once the order times out)
        TextView price = dialog.getDialog().findViewById(R.id.text_pay_price);
        assertTrue(price.getText().length() > 0);
        ListView list = dialog.getDialog().findViewById(R.id.payment_list);
        assertNotNull(list);
        // The list has header views, so its adapter is a HeaderViewListAdapter; the PaymentAdapter
        // is unwrapped from it, and any other adapter type fails the cast.
        PaymentAdapter adapter = (PaymentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Exactly two groups are expected: the online methods at position 0 and the instalment
        // methods at position 1.
        assertEquals(2, adapter.getCount());
        PaymentData online = adapter.getItem(0);
        assertEquals("online", online.type);
        assertEquals("alipaysecurity_v11", online.payments.get(0).mKey);
        assertEquals("alipaysecurity_v11", adapter.getSelectedPayment().mKey); // the first is checked at first
        PaymentData instalment = adapter.getItem(1);
        assertEquals("antinstal_app", instalment.payments.get(0).mKey);
        // The instalment method offers three instalment options.
        assertEquals(3, instalment.payments.get(0).mInstalments.size());
    }

    @Test
    public void aDefaultPayTypeWithNoInstalmentOpensOnThatType() throws Exception {
        LocalServer.start();
        String cookie = "serviceToken=" + AppStart.signIn("10001", "test1234");
        AppStart.call("http://api.m.shop.example/v1/shopping/addCart?product_id=1002", cookie);
        String orderId = new JSONObject(AppStart.call("http://api.m.shop.example/v1/order/submit", cookie))
                .getJSONObject("data").getString("order_id");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fourth argument asks the dialog to open on that pay type; the other optional
        // arguments are left null.
        new PayHelper().pay(activity, orderId, null, "antinstal_app", null);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null);
        PayDialog dialog = (PayDialog) activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        await(() -> dialog.getDialog() != null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.getDialog().findViewById(R.id.payment_list);
        PaymentAdapter adapter = (PaymentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The selection is the requested instalment method, unlike the previous test, where the
        // first online method is checked at first.
        assertEquals("antinstal_app", adapter.getSelectedPayment().mKey);
    }

    @Test
    public void aWrongOrderIdIsToldInChinese() throws Exception {
        LocalServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No sign-in and an id with no order behind it, so no dialog is expected, only a toast.
        new PayHelper().pay(activity, "9999999");
        // The toast appears asynchronously, so the test waits for one to exist before comparing
        // its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有待支付的订单 9999999", ShadowToast.getTextOfLatestToast());
    }
}
