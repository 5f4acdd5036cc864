/*
 * Creates an unpaid order through the add-to-cart and order-submit requests, then opens it in
 * OrderListActivity. One test opens it by tapping its row in the list, another by the view_order
 * intent that a push sends, and a third uses an unknown id. newOrder stores the order's product
 * count in the static sProducts, which the tap test uses to size the product list. The recreate
 * test checks that the order is shown again after the activity is rebuilt, and the unknown-id test
 * checks that the server's message appears.
 */
package com.xiaomi.shop.ui;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An order of the list opens on the order screen, loaded from the server (order/viewv2). */
@RunWith(RobolectricTestRunner.class)
public class OrderViewTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Written by each newOrder call and read later within the same test; being static, it holds
     * the count of the last order made.
     */
    private static int sProducts;

    /** An unpaid order of what the cart holds (at least one product), made as the cart screen makes it. */
    private static String newOrder() throws Exception {
        Request add = new Request(HostManager.getAddShopping());
        add.addParam("product_id", "1001");
        // Requires result "ok" before submitting, so this helper never submits from a cart it
        // failed to add to.
        assertTrue(add.requestJSON().optString("result").equals("ok"));
        JSONObject order = new Request(HostManager.getOrderSubmit()).requestJSON();
        // The length of data.product in the submit reply, e.g. 2 if the cart already held another
        // product.
        sProducts = order.getJSONObject("data").getJSONArray("product").length();
        return order.getJSONObject("data").getString("order_id");
    }

    @Test
    public void tappedOrderShowsItsIdStatusAndProducts() throws Exception {
        LocalServer.ensureStarted();
        final String orderId = newOrder();
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Idling lets the list fragment attach before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderListActivity.TAG_ORDER_LIST).getView().findViewById(android.R.id.list);
        // Waits for rows, since the list fills only after loading.
        await(() -> list.getCount() > 0);
        int row = -1;
        // Picks the row whose item's string form contains the order id; there is no break, so the
        // last match wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).contains(orderId)) {
                row = i;
            }
        }
        // With a null view, row is passed as both the position and the id.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        final OrderViewFragment fragment = (OrderViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW);
        // text returns null while the fragment has no view, so the wait keeps polling instead of
        // failing.
        await(() -> orderId.equals(text(fragment, R.id.order_id)));
        assertTrue(text(fragment, R.id.order_status).contains("等待付款"));
        // laid out as the screen reads them: id, status, fee and the pay button of an unpaid order take room
        assertTrue(text(fragment, R.id.order_fee).startsWith(activity.getString(R.string.order_view_fee, "")));
        for (int id : new int[] {R.id.order_id, R.id.order_status, R.id.order_fee, R.id.pay_btn}) {
            assertTrue(fragment.getView().findViewById(id).isShown() && fragment.getView().findViewById(id).getHeight() > 0);
        }
        ListView products = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.receive_info).getVisibility());
        // two headers, a row a product, one footer
        assertEquals(sProducts + 3, products.getCount());
    }

    /** Turned (the screen made anew, its loader kept), the order screen shows the order again. */
    @Test
    public void turnedOrderScreenShowsTheOrderAgain() throws Exception {
        LocalServer.ensureStarted();
        final String orderId = newOrder();
        Intent push = new Intent("com.xiaomi.shop.view_order").putExtra("com.xiaomi.shop.extra_payment_order_id", orderId);
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class, push).setup();
        // shown looks the fragment up in the current activity on every call, because recreate
        // replaces both the activity and its fragments.
        await(() -> orderId.equals(text(shown(screen.get()), R.id.order_id)));
        // Destroys the activity and builds a new instance; the second await then requires the
        // order to appear again on that new instance.
        screen.recreate();
        await(() -> orderId.equals(text(shown(screen.get()), R.id.order_id)));
    }

    private static OrderViewFragment shown(OrderListActivity activity) {
        return (OrderViewFragment) activity.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW);
    }

    /** An order the server doesn't know (a push's stale id): the screen shows the server's reason. */
    @Test
    public void unknownOrderShowsTheServersReason() throws Exception {
        LocalServer.ensureStarted();
        // An id the test takes to be unknown to the server. The reason text is searched for
        // anywhere among the window's views.
        Intent push = new Intent("com.xiaomi.shop.view_order").putExtra("com.xiaomi.shop.extra_payment_order_id", "9999999");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, push).setup().get();
        final View screen = activity.getWindow().getDecorView();
        await(() -> com.xiaomi.shop.AppStart.shown(screen, "订单不存在") != null);
    }

    private static String text(OrderViewFragment fragment, int id) {
        // Safe for a fragment that has no view yet. String.valueOf turns a null CharSequence into
        // "null" rather than throwing.
        return fragment.getView() == null ? null
                : String.valueOf(((TextView) fragment.getView().findViewById(id)).getText());
    }
}
