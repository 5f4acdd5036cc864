/*
 * Walks a purchase from the product page through the cart to the checkout form against
 * LocalServer, signing 10001 in by reporting a successful login straight to LoginManager. The
 * add-to-cart click only starts ShopIntentService, which Robolectric does not run, so the test
 * finds that started intent and runs the service itself; a toast then confirms the add. It next
 * opens the cart, switches to the checkout fragment, checks the item and price from the checkout
 * reply, and ends on the payment and shipment choice screen.
 */
package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.model.ShoppingCartListInfo;
import com.xiaomi.shop.ui.CheckoutFragment1;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cart's checkout button opens the checkout form, which loads the cart's items from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * LocalServer is started before each test so requests made during activity setup reach it.
     */
    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    @Test
    public void cartCheckoutOpensTheCheckoutForm() throws Exception {
        com.xiaomi.shop.AppStart.settle();
        LoginManager.getInstance().onAccountLoginSucceed("10001", "token", "security");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("com.xiaomi.shop.extra_product_id", "1002");
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // A filled product name shows the product reply arrived before add_cart is tapped.
        await(() -> ((TextView) page.findViewById(R.id.product_name)).getText().length() > 0);
        page.findViewById(R.id.add_cart).performClick();
        Intent started = shadowOf(page).getNextStartedService();
        // The page may start other services first; the loop drains the recorded starts until the
        // add-to-cart action, or null when there is none.
        while (started != null && !"com.xiaomi.shop.action_add_shopping_cart".equals(started.getAction())) {
            started = shadowOf(page).getNextStartedService();
        }
        assertNotNull(started);
        // create then startCommand delivers the intent to the service with flags 0 and start id 1,
        // as the system would after startService.
        Robolectric.buildService(ShopIntentService.class, started).create().startCommand(0, 1);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.add_shopping_cart_success), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts keeps this one from satisfying a later check on the latest toast.
        ShadowToast.reset();

        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        ListView list = cart.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        StringBuilder rows = new StringBuilder();
        // Joining every item's toString lets one contains check find the product on whichever row
        // it sits.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i));
        }
        assertTrue(rows.toString().contains("Redmi Note 11"));

        cart.findViewById(R.id.checkout).performClick();
        // The click only schedules the fragment change; executing it now makes the checkout
        // fragment findable by its tag.
        cart.getSupportFragmentManager().executePendingTransactions();
        assertTrue(cart.getSupportFragmentManager().findFragmentByTag(ShoppingActivity.TAG_CHECKOUT)
                instanceof CheckoutFragment1);
        assertEquals(View.GONE, cart.findViewById(R.id.cart).getVisibility());

        // The form loads order/checkout and lists the cart's items, priced as the server priced them.
        ListView form = cart.getSupportFragmentManager().findFragmentByTag(ShoppingActivity.TAG_CHECKOUT)
                .getView().findViewById(android.R.id.list);
        // Waits until the form's adapter holds more than two rows, taken as the checkout reply's
        // items having been listed.
        await(() -> form.getAdapter() != null && form.getAdapter().getCount() > 2);
        boolean listed = false;
        for (int i = 0; i < form.getAdapter().getCount(); i++) {
            Object row = form.getAdapter().getItem(i);
            if (row instanceof ShoppingCartListInfo.Item) {
                ShoppingCartListInfo.Item.CartListNode node = ((ShoppingCartListInfo.Item) row).getNode();
                // The or-assignment keeps listed true once any cart item row matches both the
                // product name and the price 1299.
                listed |= "Redmi Note 11".equals(node.mProductName) && "1299".equals(node.mPrice);
            }
        }
        assertTrue(listed);
        assertEquals(View.GONE, cart.findViewById(R.id.cart).getVisibility());

        // the payment and shipment row opens their choices, kept by the screen's confirm button
        cart.findViewById(R.id.checkout_payment_and_shipment).performClick();
        // The choice screen is built from the very intent the row started, so it opens with the
        // extras checkout passed.
        Intent choose = shadowOf(cart).getNextStartedActivity();
        assertEquals(PayAndShipmentActivity.class.getName(), choose.getComponent().getClassName());
        PayAndShipmentActivity choices = Robolectric.buildActivity(PayAndShipmentActivity.class, choose).setup().get();
        TextView confirm = choices.findViewById(R.id.pay_ship_submit);
        assertTrue(confirm.isShown() && confirm.getText().length() > 0);
    }
}
