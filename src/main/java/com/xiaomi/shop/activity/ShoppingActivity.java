/*
 * Shows the cart as one formatted text row per item and hands a submitted order on to payment.
 * onCreate binds an ArrayAdapter of strings, starts loader 0 for the cart and registers the
 * order-submit action with ShopIntentService. The checkout button shows the checkout fragment, and
 * a back-stack listener hides the cart while any back-stack entry exists. onServiceCompleted
 * passes replies to that fragment. For a good submit reply it opens PaymentActivity with the order
 * id and finishes. mLoader is kept so onResume can repeat the cart request whenever
 * Signal.CART_RELOAD has been set.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.ui.CheckoutFragment1;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.EmptyLoadingView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shopping cart of the legacy screens (HostManager.getShoppingCartList(), "data" {"items":
 * [{product_name, num, price}]}); reloaded on return when another screen has changed the cart
 * (Signal.CART_RELOAD). Its checkout button shows the checkout form (CheckoutFragment1) over the
 * cart, which comes back when the form is left; a submitted order goes on to its payment
 * (PaymentActivity).
 */
public class ShoppingActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<RequestLoader.Result> {

    /** Set by screens that change the cart, so the cart reloads when shown again. */
    public static final class Signal {
        /**
         * The flag is static and shared by the whole process. onResume clears it just before
         * reloading, so setting it once causes one reload.
         */
        public static boolean CART_RELOAD = false;
    }

    /**
     * Also used in onServiceCompleted to find the form that a service reply belongs to.
     */
    public static final String TAG_CHECKOUT = "checkout";

    private EmptyLoadingView mLoadingView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Set in onCreateLoader and null before that; onResume checks for null so it does not reload
     * too early.
     */
    private RequestLoader mLoader;
    private ShopIntentServiceAction mOrderSubmitAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.shopping_activity);
        setTitle(R.string.shopping_cart_title);
        setShoppingBarEnable(false);
        mLoadingView = (EmptyLoadingView) findViewById(R.id.loading);
        mLoadingView.setEmptyText(R.string.shopping_cart_empty);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(android.R.id.list)).setAdapter(mAdapter);
        getSupportLoaderManager().initLoader(0, null, this);
        mOrderSubmitAction = new ShopIntentServiceAction("com.xiaomi.shop.action_order_submit", this);
        ShopIntentService.registerAction(mOrderSubmitAction);
        // The cart view's visibility follows the back stack through the listener below, so leaving
        // the form shows the cart again.
        findViewById(R.id.checkout).setOnClickListener(v -> showFragment(TAG_CHECKOUT, null, true));
        // An empty back stack makes the cart VISIBLE, and any entry makes it GONE.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> findViewById(R.id.cart).setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? android.view.View.VISIBLE
                        : android.view.View.GONE));
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, which runs on every create.
        ShopIntentService.unregisterAction(mOrderSubmitAction);
        super.onDestroy();
    }

    @Override
    public void onServiceCompleted(String action, Intent callbackIntent) {
        super.onServiceCompleted(action, callbackIntent);
        CheckoutFragment1 checkout = (CheckoutFragment1) getSupportFragmentManager().findFragmentByTag(TAG_CHECKOUT);
        // A verification-code reply goes to the form. The check below then returns, because that
        // action is not the submit one.
        if (checkout != null && "com.xiaomi.shop.action_fetch_defense_hacker_vcode".equals(action)) {
            checkout.onFetchVcodeCompleted(action, callbackIntent);
        }
        // A submit reply that arrives while the form is absent is dropped.
        if (checkout == null || !"com.xiaomi.shop.action_order_submit".equals(action)) {
            return;
        }
        // The form receives the raw reply before the activity reads the order from it.
        checkout.onSubmitCallback(callbackIntent);
        JSONObject root = null;
        try {
            // String.valueOf turns a missing extra into the text "null". That text is not a JSON
            // object, so parsing throws and root stays null instead of causing a
            // NullPointerException.
            root = new JSONObject(String.valueOf(callbackIntent.getStringExtra("com.xiaomi.shop.extra_submit_json")));
        } catch (org.json.JSONException e) {
            // no reply: the order was not made
        }
        // order is null when root is null, when the reply is not OK, or when the reply has no
        // "data" object.
        JSONObject order = Tags.isJSONResultOK(root) ? root.optJSONObject("data") : null;
        if (order == null) {
            // The toast shows the server's "description" when there is one, and otherwise
            // R.string.data_error. For example, a missing reply leaves root null and so shows
            // data_error.
            String description = root == null ? null : root.optString("description");
            ToastUtil.show(this, android.text.TextUtils.isEmpty(description) ? getString(R.string.data_error) : description);
            return;
        }
        // the cart became the order: pay it, and the cart is not shown again
        Intent intent = new Intent(this, PaymentActivity.class);
        // optString gives an empty id when "order_id" is absent; the payment screen receives that
        // as it is.
        intent.putExtra("com.xiaomi.shop.extra_payment_order_id", order.optString("order_id"));
        startActivity(intent);
        finish();
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        // Only the checkout tag makes a fragment; any other tag gives null.
        return TAG_CHECKOUT.equals(tag) ? new CheckoutFragment1() : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the loader does not exist yet, the flag stays set, so the reload waits for a later
        // resume.
        if (Signal.CART_RELOAD && mLoader != null) {
            Signal.CART_RELOAD = false;
            // Reuses the same loader, so the new result arrives in onLoadFinished like the first
            // one.
            mLoader.load(0, new Request(HostManager.getShoppingCartList()));
        }
    }

    @Override
    public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
        mLoader = new RequestLoader(this);
        mLoader.setProgressNotifiable(mLoadingView);
        // The first cart request is issued as soon as the loader is created.
        mLoader.load(0, new Request(HostManager.getShoppingCartList()));
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result result) {
        // The list is cleared first, so a failed reload leaves it empty rather than stale.
        mAdapter.clear();
        JSONObject data = result != null && Tags.isJSONResultOK(result.mData)
                ? result.mData.optJSONObject("data") : null;
        JSONArray items = data == null ? null : data.optJSONArray("items");
        // A missing "items" array skips the loop, and null entries are skipped one by one.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                // Each row is R.string.shopping_cart_item formatted with the item's name, count
                // and price.
                mAdapter.add(getString(R.string.shopping_cart_item, item.optString("product_name"),
                        item.optString("num"), item.optString("price")));
            }
        }
        // When no row was added, whether because the cart is empty or because the request failed,
        // stopLoading gets false and the checkout button is hidden.
        mLoadingView.stopLoading(mAdapter.getCount() > 0);
        findViewById(R.id.checkout).setVisibility(mAdapter.getCount() > 0 ? android.view.View.VISIBLE
                : android.view.View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<RequestLoader.Result> loader) {
    }
}
