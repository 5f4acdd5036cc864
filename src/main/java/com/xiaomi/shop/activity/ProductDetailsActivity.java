/*
 * Loads one product's details and lets the user add that product to the cart. onCreate reads the
 * product id and closes the screen at once if the id is missing. Otherwise it wires the add
 * button, registers the cart action with ShopIntentService and starts loader 0, which sends the
 * details request. onLoadFinished fills the views and only then shows the add button. A tap sends
 * the product to the service, and the service's answer comes back through onServiceCompleted as a
 * toast. onDestroy unregisters the action, so the two calls pair up over the activity's life.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.json.JSONObject;

/**
 * A product of the legacy screens, by the id in "com.xiaomi.shop.extra_product_id": its picture,
 * name, price and brief (HostManager.getProductDetails(), "data" {product_name, price, brief,
 * image_url}), and adding it to the cart through ShopIntentService (signed in only).
 */
public class ProductDetailsActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<RequestLoader.Result> {

    /**
     * Sent both as the details request's "product_id" and in the add-to-cart intent.
     */
    private String mProductId;
    /**
     * Stays null when onCreate finishes early for lack of an id, which is why onDestroy checks it
     * before unregistering.
     */
    private ShopIntentServiceAction mAddCartAction;
    private EmptyLoadingView mLoadingView;
    private TextView mName;
    private TextView mPrice;
    private TextView mBrief;
    private ImageView mPhoto;
    private Button mAddCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.product_details_activity);
        setTitle(R.string.product_details_title);
        mProductId = getIntent().getStringExtra("com.xiaomi.shop.extra_product_id");
        // An empty or absent id closes the screen before any view, action or loader is set up, so
        // every field below stays null.
        if (TextUtils.isEmpty(mProductId)) {
            finish();
            return;
        }
        mLoadingView = (EmptyLoadingView) findViewById(R.id.loading);
        mName = (TextView) findViewById(R.id.product_name);
        mPrice = (TextView) findViewById(R.id.product_price);
        mBrief = (TextView) findViewById(R.id.product_brief);
        mPhoto = (ImageView) findViewById(R.id.product_photo);
        mAddCart = (Button) findViewById(R.id.add_cart);
        mAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        // Pairs the add-cart action with this activity, whose onServiceCompleted handles the
        // reply; the same action string is used in addToCart and in the reply check.
        mAddCartAction = new ShopIntentServiceAction("com.xiaomi.shop.action_add_shopping_cart", this);
        ShopIntentService.registerAction(mAddCartAction);
        // Loader id 0 with no arguments; the request itself is built in onCreateLoader from
        // mProductId.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        if (mAddCartAction != null) {
            ShopIntentService.unregisterAction(mAddCartAction);
        }
        super.onDestroy();
    }

    private void addToCart() {
        // When no one is signed in, no request is sent: the user sees a toast and is sent to the
        // account screen.
        if (!LoginManager.getInstance().hasLogin()) {
            ToastUtil.show(this, R.string.account_login_first);
            gotoAccount();
            return;
        }
        Intent intent = new Intent(this, ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_add_shopping_cart");
        intent.putExtra("product_id", mProductId);
        // The count sent is always the string "1", so each tap adds a single unit.
        intent.putExtra("consumption", "1");
        startService(intent);
    }

    @Override
    public void onServiceCompleted(String action, Intent callbackIntent) {
        super.onServiceCompleted(action, callbackIntent);
        // Replies for other actions are left to the base class call above.
        if ("com.xiaomi.shop.action_add_shopping_cart".equals(action)) {
            String msg = callbackIntent.getStringExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg");
            // "add_success" gives the success toast, and an empty message or "add_fail" gives the
            // generic failure toast. Any other non-empty text is shown to the user word for word.
            if ("add_success".equals(msg)) {
                ToastUtil.show(this, R.string.add_shopping_cart_success);
            } else if (TextUtils.isEmpty(msg) || "add_fail".equals(msg)) {
                ToastUtil.show(this, R.string.add_shopping_cart_fail);
            } else {
                ToastUtil.show(this, msg);
            }
        }
    }

    @Override
    public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
        RequestLoader loader = new RequestLoader(this);
        // The loader reports its progress to the loading view; onLoadFinished later ends it with
        // stopLoading.
        loader.setProgressNotifiable(mLoadingView);
        Request request = new Request(HostManager.getProductDetails());
        request.addParam("product_id", mProductId);
        loader.load(0, request);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result result) {
        // data is null when there is no result, when Tags.isJSONResultOK rejects the reply, or
        // when the reply has no "data" object. In all three cases the loading view is told that no
        // content arrived.
        JSONObject data = result != null && Tags.isJSONResultOK(result.mData)
                ? result.mData.optJSONObject("data") : null;
        mLoadingView.stopLoading(data != null);
        if (data == null) {
            return;
        }
        // optString yields an empty string for a missing field, so a partial reply shows blanks
        // instead of failing.
        mName.setText(data.optString("product_name"));
        mPrice.setText(getString(R.string.favorite_price, data.optString("price")));
        mBrief.setText(data.optString("brief"));
        ImageLoader.getInstance().loadImage(mPhoto, new Image(data.optString("image_url")),
                R.drawable.default_pic_large);
        // The add button is made visible only here, after a good reply.
        mAddCart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<RequestLoader.Result> loader) {
    }
}
