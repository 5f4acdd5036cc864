/*
 * Drives legacy shop screens and the intent service against the local server started before each
 * test, then checks what they show or store. Service actions go through serve(), which registers a
 * listening screen for the request's action, starts the service once and polls until an answer
 * arrives, and unregisters in every case. The order test chains two serve() calls, adding to the
 * cart and then submitting an order, and passes the returned order id to the order screen. The
 * tests that sign in call AppStart.settle() first and then sign in through the legacy LoginManager
 * with a fixed user id.
 */
package com.xiaomi.shop.server;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.activity.MessageCheckActivity;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy product page, phone check and order screen (as a push or the pay screen opens it), loaded from the
 * server; the daily user-info upload to the stats host.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyShopTest {

    /** A screen that hears the service's answers, as the legacy tabs do. */
    public static class CountActivity extends Activity implements ShopIntentService.Listener {
        /**
         * Stays null until onServiceCompleted runs; serve() polls it, so any non-null value is the
         * signal that the service answered.
         */
        Intent back;

        @Override
        public void onServiceCompleted(String action, Intent backIntent) {
            back = backIntent;
        }
    }

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    /** Each test's application installs its own Picasso; a process would do it once. */
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    /** Runs one action of the service and returns what it hands back. */
    private static Intent serve(Intent request) throws InterruptedException {
        // A fresh, fully set up activity on each call, so back starts null and an answer from an
        // earlier call cannot end the wait below.
        CountActivity screen = Robolectric.buildActivity(CountActivity.class).setup().get();
        ShopIntentServiceAction action = new ShopIntentServiceAction(request.getAction(), screen);
        // Registered before the service is started, so the screen is already listening when the
        // action completes.
        ShopIntentService.registerAction(action);
        try {
            // startCommand(0, 1) passes no flags and start id 1. The answer can arrive after this
            // returns, which is why the next line waits instead of reading back at once.
            Robolectric.buildService(ShopIntentService.class, request).create().startCommand(0, 1);
            await(() -> screen.back != null);
            return screen.back;
        } finally {
            // The finally block unregisters even when await throws, so a failed call leaves no
            // listener behind for the next serve().
            ShopIntentService.unregisterAction(action);
        }
    }

    @Test
    public void orderScreenShowsTheConsigneeOfTheAddressTheOrderNames() throws Exception {
        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "token", "security");
        // Adds one unit of product 1002 so that the order submitted next has something in the
        // cart.
        serve(new Intent("com.xiaomi.shop.action_add_shopping_cart").putExtra("product_id", "1002").putExtra("consumption", "1"));
        // The submit JSON names address 2. The answer comes back under the same extra key, with
        // the new id at data.order_id.
        Intent submitted = serve(new Intent("com.xiaomi.shop.action_order_submit")
                .putExtra("com.xiaomi.shop.extra_submit_json", "{\"address_id\":\"2\",\"best_time\":\"2\"}"));
        String orderId = new org.json.JSONObject(submitted.getStringExtra("com.xiaomi.shop.extra_submit_json"))
                .getJSONObject("data").getString("order_id");

        // Opens the screen for the order just created. Its id extra is the only link between the
        // order submission and this screen.
        Intent view = new Intent("com.xiaomi.shop.view_order", null, RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("com.xiaomi.shop.extra_payment_order_id", orderId);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class, view).setup().get();
        TextView address = screen.findViewById(R.id.receive_address);
        // The consignee name appears only after the order has loaded, so the test waits for it
        // before checking the street and the id.
        await(() -> address.getText().toString().contains("李四"));
        assertTrue(address.getText().toString().contains("淞沪路8号"));
        assertEquals(orderId, ((TextView) screen.findViewById(R.id.order_id)).getText().toString());
    }

    @Test
    public void userInfoUploadReachesTheStatsHost() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Runs the upload action directly with no listener registered, so completion can be seen
        // only through the stored preference.
        Robolectric.buildService(ShopIntentService.class, new Intent("com.xiaomi.shop.action_update_user_info"))
                .create().startCommand(0, 1);
        // the upload is counted as done (its time kept) once the stats host took it
        await(() -> com.xiaomi.shop.util.Utils.Preference.getLongPref(app, "pref_update_user_info_time", 0) > 0);
    }

    @Test
    public void productPageShowsTheProductTheServerNames() throws Exception {
        // Only the product id is passed, so the name and the brief must come from the server's
        // answer for product 1002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("com.xiaomi.shop.extra_product_id", "1002");
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.product_name);
        // The name view starts empty, so any text at all means the load has finished.
        await(() -> name.getText().length() > 0);
        assertEquals("Redmi Note 11", name.getText().toString());
        assertEquals("长续航，5000 mAh 电池", ((TextView) page.findViewById(R.id.product_brief)).getText().toString());
    }

    @Test
    public void phoneCheckSendsACodeAndRefusesAWrongOne() throws Exception {
        AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "token", "security");
        // The old phone number is handed over as the number to check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCheckActivity.class)
                .putExtra("com.xiaomi.shop.extra_order_edit_oldtel", "13900139000");
        MessageCheckActivity screen = Robolectric.buildActivity(MessageCheckActivity.class, intent).setup().get();

        // Tapping send asks for a code. Success is reported by the message_check_sent toast, which
        // the next line waits for.
        screen.findViewById(R.id.message_check_send).performClick();
        await(() -> screen.getString(R.string.message_check_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) screen.findViewById(R.id.message_check_code)).setText("12345x");
        // The code entered is one the server rejects. The error toast must appear and the screen
        // must stay open instead of finishing.
        screen.findViewById(R.id.message_check_submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }
}
