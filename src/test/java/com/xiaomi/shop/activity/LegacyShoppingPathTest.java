/*
 * End-to-end Robolectric tests of the shopping screens against a local HTTP server. Before each
 * test the server starts and user 10001 signs in; after it the spinner property is cleared, the
 * user is logged out and Picasso is released, so none of these carries into the next test. Tests
 * seed the cart with the same add-to-cart request the product page sends, then drive screens by
 * clicks and wait with AppStart.await for loaded data. Screens queue ShopIntentService starts that
 * Robolectric does not run by itself. runServices runs each queued start, and the service's
 * replies then reach the screen.
 */
package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.loader.PaymentInfoLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.ui.CheckoutFragment1;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy shopping path: a category lists its products and a product (or a home cell) opens its page, the cart
 * bar opens the cart, checkout picks a coupon and a new address, a submitted order goes on to its payment, and each
 * way to pay it leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyShoppingPathTest {

    /** Signs the test user in; the legacy requests send the sign-in's cookies. */
    @Before
    public void signIn() throws Exception {
        // The server is started before the sign-in on the next line.
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
    }

    @After
    public void signOut() throws Exception {
        // Undoes the property set in the address test. Clearing a property that was never set does
        // nothing, so this holds after every test.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        LoginManager.getInstance().logout();
        // Releasing Picasso after each test keeps its image loader from carrying over into the
        // next one.
        AppStart.releasePicasso();
    }

    /** Puts a product in the user's cart, as the product page's button does. */
    private static void addToCart(String productId) throws Exception {
        // requestJSON returns the parsed reply, so the call blocks the test thread until the
        // server answers. The assertion fails the test if the server reports an error.
        Request add = new Request(HostManager.getAddShopping());
        add.addParam("product_id", productId);
        assertTrue(Tags.isJSONResultOK(add.requestJSON()));
    }

    /** Runs the main looper and its frames (layout) until done holds, five seconds at the most. */
    private static void frames(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper clock 20 ms, so frame callbacks such as layout run, which
        // plain idle() would not reach. It then sleeps 25 ms of real time so background threads
        // can progress. At 200 rounds this is about 5 s of looper time, or 9 s counting the
        // sleeps.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(25);
        }
        // Checked once more after the loop, so a condition that never held fails here instead of
        // letting the test continue.
        assertTrue(done.getAsBoolean());
    }

    /** Runs the service requests the screen started, as Android would. */
    private static void runServices(Activity screen) {
        // Pops started service intents until getNextStartedService returns null. Each one is run
        // in a fresh service through create and then startCommand with flags 0 and start id 1.
        for (Intent started; (started = shadowOf(screen).getNextStartedService()) != null; ) {
            Robolectric.buildService(ShopIntentService.class, started).create().startCommand(0, 1);
        }
    }

    /**
     * Compares String.valueOf of each adapter item with the text, so an item's toString must match
     * exactly. The -1 for a missing row is what callers wait on while the list is still loading.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void categoryListsItsProductsAProductOpensItsPageAndBackGoesToTheCategories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.xiaomi.shop.ui.CategoryFragment tab = (com.xiaomi.shop.ui.CategoryFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FRAGMENT_TAG_CATEGORY);
        ListView list = tab.getView().findViewById(android.R.id.list);
        // Waits for the category list to load. The count taken next is restored after back.
        await(() -> row(list, "手机") >= 0);
        int categories = list.getAdapter().getCount();
        // performItemClick with a null view, the row's position and id 0 calls the list's item
        // click listener just as a tap would.
        list.performItemClick(null, row(list, "手机"), 0);
        // A product row reads name, two spaces, then the price formatted by favorite_price, for
        // example favorite_price with "1299". The row's text must match that string exactly.
        String product = "Redmi Note 11  " + main.getString(R.string.favorite_price, "1299");
        await(() -> row(list, product) >= 0);
        // A product from another category must not appear, so the list holds only the tapped
        // category's products.
        assertEquals(-1, row(list, "小米电视 EA55  " + main.getString(R.string.favorite_price, "1999")));

        // Clears earlier starts, so the next getNextStartedActivity returns the page opened by
        // this click.
        shadowOf(main).clearNextStartedActivities();
        list.performItemClick(null, row(list, product), 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1002", page.getStringExtra("com.xiaomi.shop.extra_product_id"));

        // After a category is tapped the tab is in its search UI. Back must leave it and restore
        // the full category list, with the count recorded before the tap.
        assertTrue(tab.isOnSearchUi());
        main.onBackPressed();
        assertEquals(categories, list.getAdapter().getCount());
        assertFalse(tab.isOnSearchUi());
    }

    @Test
    public void turnedHomeStillListsATappedCategorysProducts() throws Exception {
        // The controller is kept so recreate() can be called on it. After that, home.get() returns
        // the new activity, which is why the list is looked up again below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> row(categoryList(home.get()), "手机") >= 0);
        // turned: the screen is made anew and the tab's loader is kept
        home.recreate();
        ListView list = categoryList(home.get());
        await(() -> row(list, "手机") >= 0);
        list.performItemClick(null, row(list, "手机"), 0);
        String product = "Redmi Note 11  " + home.get().getString(R.string.favorite_price, "1299");
        await(() -> row(list, product) >= 0);
    }

    private static ListView categoryList(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_CATEGORY).getView()
                .findViewById(android.R.id.list);
    }

    @Test
    public void homeProductOpensItsPageAndTheCartBarOpensTheCart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_HOME).getView();
        // AppStart.find searches the home view tree for a view showing the text. The wait covers
        // the home data still loading.
        await(() -> AppStart.find(home, "Redmi 10A") != null);
        View cell = AppStart.find(home, "Redmi 10A");
        // The text view itself may not be clickable, so the loop climbs parents to the nearest
        // clickable ancestor, the cell that handles the tap.
        while (!cell.isClickable()) {
            cell = (View) cell.getParent();
        }
        shadowOf(main).clearNextStartedActivities();
        cell.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1003", page.getStringExtra("com.xiaomi.shop.extra_product_id"));

        // The captured intent is built into a real product page, so the page is tested with the
        // extras the home cell sent.
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, page).setup().get();
        product.findViewById(R.id.shopping_bar).performClick();
        assertEquals(ShoppingActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponPickerReturnsACouponTheCartCanUseAndRefusesAnExpiredOne() throws Exception {
        // The cart needs a product in it, since the coupon check is made against the current
        // order.
        addToCart("1002");
        UseCouponActivity picker = Robolectric.buildActivity(UseCouponActivity.class,
                new Intent().putExtra("com.xiaomi.shop.extra_coupon_id", "-1")).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        // Waits until the server's coupons are listed, that is, until the list has more than one
        // row.
        await(() -> list.getAdapter().getCount() > 1);

        // an expired coupon typed in is refused with the server's reason, and the picker stays
        ((EditText) picker.findViewById(R.id.coupon_input)).setText("c300");
        picker.findViewById(R.id.coupon_btn).performClick();
        // The typed coupon is checked through a started service, so the service has to be run here
        // for the server's reply to reach the screen.
        runServices(picker);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该优惠券不能用于本订单", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // the listed new-user coupon is accepted and handed back to the checkout
        ((EditText) picker.findViewById(R.id.coupon_input)).setText(null);
        // Scans every position and keeps the last one whose item is a coupon with id c100.
        // Non-coupon rows are skipped, and the value stays -1 if none matches.
        int c100 = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            c100 = item instanceof com.xiaomi.shop.model.CouponListInfo.Item
                    && "c100".equals(((com.xiaomi.shop.model.CouponListInfo.Item) item).getCouponId()) ? i : c100;
        }
        // getChildAt indexes only the views on screen, so the child index is the position minus
        // the first visible position. The position is also passed as the row id.
        list.performItemClick(list.getChildAt(c100 - list.getFirstVisiblePosition()), c100, c100);
        picker.findViewById(R.id.coupon_btn).performClick();
        runServices(picker);
        // An accepted coupon finishes the picker with RESULT_OK, and the result intent carries the
        // coupon id back to the checkout.
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("c100", shadowOf(picker).getResultIntent().getStringExtra("com.xiaomi.shop.extra_coupon_id"));
    }

    @Test
    public void newAddressFromTheCheckoutComesBackAsItsAddress() throws Exception {
        // spinners tell their selection after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The use_address action makes the form return the new address's id as its result instead
        // of only saving it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)
                .setAction("com.xiaomi.shop.use_address");
        AddressActivity form = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        Spinner province = form.findViewById(R.id.address_province);
        // frames is used instead of await because the province spinner gets its rows only after
        // layout passes.
        frames(() -> province.getCount() > 1);
        ((EditText) form.findViewById(R.id.address_consignee)).setText("王五");
        // Order matters: province, city, district, area. Each spinner's rows load from the
        // selection made in the one before it.
        int[] spinners = {R.id.address_province, R.id.address_city, R.id.address_district, R.id.address_area};
        for (int id : spinners) {
            Spinner s = form.findViewById(id);
            frames(() -> s.getCount() > 1);
            // Row 1 is chosen, which is why each wait above needs at least two rows.
            s.setSelection(1);
            // the selection is told after layout: the next spinner gets its list (and its first row) then
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        ((EditText) form.findViewById(R.id.address_location)).setText("中关村大街27号");
        ((EditText) form.findViewById(R.id.address_zipcode)).setText("100080");
        ((EditText) form.findViewById(R.id.address_tel)).setText("13700137000");
        form.findViewById(R.id.address_submit).performClick();
        runServices(form);
        // Submitting runs through the service. The form then finishes with RESULT_OK and returns
        // the new address's id.
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String id = shadowOf(form).getResultIntent().getStringExtra("com.xiaomi.shop.extra_address_id");

        // the checkout reloads with the address it was handed
        addToCart("1003");
        // The checkout request is sent directly with the returned id. The reply's address must
        // hold the consignee typed above and the district chosen by the row-1 selections.
        Request checkout = new Request(HostManager.getCheckout());
        checkout.addParam("address_id", id);
        JSONObject address = checkout.requestJSON().getJSONObject("data").getJSONObject("address");
        assertEquals("王五", address.getString("consignee"));
        assertEquals("海淀区", address.getJSONObject("district").getString("name"));
    }

    @Test
    public void submittedOrderGoesOnToItsPayment() throws Exception {
        addToCart("1003");
        // Opening the cart with one item should make the checkout button visible once the cart has
        // loaded.
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        await(() -> cart.findViewById(R.id.checkout).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.checkout).performClick();
        // Runs the checkout fragment's pending transaction now, so findFragmentByTag can find it
        // on the next line.
        cart.getSupportFragmentManager().executePendingTransactions();
        CheckoutFragment1 form = (CheckoutFragment1) cart.getSupportFragmentManager()
                .findFragmentByTag(ShoppingActivity.TAG_CHECKOUT);
        // Waits until the form's bottom bar shows and its address text is filled, that is, until
        // the checkout data has loaded.
        await(() -> form.getView().findViewById(R.id.bottom).getVisibility() == View.VISIBLE
                && ((TextView) form.getView().findViewById(R.id.checkout_address_bottom)).length() > 0);
        // Clears earlier starts, so the payment screen is the next started activity the test
        // reads.
        shadowOf(cart).clearNextStartedActivities();
        form.getView().findViewById(R.id.submit).performClick();
        runServices(cart);
        // A submitted order finishes the cart and starts the payment screen with the order id as
        // an extra.
        await(cart::isFinishing);

        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertNotNull(payment);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        // The pay action container shows once the order's payment data has loaded.
        await(() -> pay.findViewById(R.id.pay_action_container).getVisibility() == View.VISIBLE);
        String orderId = payment.getStringExtra("com.xiaomi.shop.extra_payment_order_id");
        // The order table must contain a view whose text is order_table_id filled with the
        // submitted order's id.
        assertTrue(AppStart.find(pay.findViewById(R.id.order_table), pay.getString(R.string.order_table_id, orderId)) != null);
    }

    @Test
    public void eachWayToPayAnOrderLeavesItUnpaid() throws Exception {
        addToCart("1003");
        // The order is submitted by a direct request, so this test starts at the payment screen
        // with a real order id.
        String orderId = new Request(HostManager.getOrderSubmit()).requestJSON().getJSONObject("data").getString("order_id");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PaymentActivity.class).putExtra("com.xiaomi.shop.extra_payment_order_id", orderId)).setup().get();
        Spinner ways = pay.findViewById(R.id.pay_type);
        // Waits for both the action container and more than one pay way in the spinner.
        await(() -> pay.findViewById(R.id.pay_action_container).getVisibility() == View.VISIBLE && ways.getCount() > 1);

        // UnionPay: the shop gives the transaction number; without the UnionPay plug-in the screen offers to install it
        ways.setSelection(way(ways, pay.getString(R.string.pay_uppay)));
        pay.findViewById(R.id.pay_btn).performClick();
        String install = pay.getString(R.string.uppay_no_exist_message);
        // The wait matches the dialog's message and not only that a dialog exists. An earlier
        // dialog therefore can't satisfy it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && install.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The install choice sits on the negative button, so the label is read from
        // BUTTON_NEGATIVE.
        assertEquals("安装", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.dismiss();

        // Alipay without its client: the shop's payment page of the order; leaving it asks whether the payment went through
        ways.setSelection(way(ways, pay.getString(R.string.pay_alipay)));
        pay.findViewById(R.id.pay_btn).performClick();
        // Runs pending fragment transactions so the WebView is in place before its last URL is
        // read.
        pay.getSupportFragmentManager().executePendingTransactions();
        // The loaded URL is fetched again over HTTP with the sign-in cookies. A 200 reply shows
        // that the page exists and that the server serves it to the signed-in user.
        URL page = new URL(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
        HttpURLConnection load = (HttpURLConnection) page.openConnection();
        load.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance().getCookie(page.toString())); // as the WebView does
        assertEquals(200, load.getResponseCode());
        // Going back from the page shows a dialog holding the payment_confirm_message text. Its
        // positive button opens the order view for the same order id.
        pay.onBackPressed();
        assertNotNull(AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pay.getString(R.string.payment_confirm_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.base_alert_positive).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.xiaomi.shop.view_order", next.getAction());
        assertEquals(orderId, next.getStringExtra("com.xiaomi.shop.extra_payment_order_id"));

        Request order = new Request(HostManager.getOrderView());
        order.addParam("order_id", orderId);
        // Neither attempt completed a payment, and the server's order_status for the order is
        // expected to be 3.
        assertEquals(3, order.requestJSON().getJSONObject("data").getInt("order_status"));
    }

    /**
     * Compares each PayMode's mModeValue with the name and returns -1 when no mode matches.
     */
    private static int way(Spinner ways, String name) {
        for (int i = 0; i < ways.getCount(); i++) {
            if (name.equals(((PaymentInfoLoader.PayMode) ways.getItemAtPosition(i)).mModeValue)) {
                return i;
            }
        }
        return -1;
    }
}
