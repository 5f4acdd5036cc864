/*
 * Shows a product won by shaking and adds it to the shopping cart once. The product fields come
 * from the fragment arguments. The first time the view is built with the item not yet added, an
 * add-to-cart request goes out through a RequestLoader. The loader callback turns the reply into
 * success or error handling, and both re-enable the cart button: success makes it open the cart,
 * error makes it a retry. mIsAdded lives on the fragment instance, so a rebuilt view skips the
 * request and shows the cart button directly.
 */
package com.xiaomi.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ShoppingActivity;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.ActionResult;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;

public class ShakeSuccessFragment extends BaseFragment {
    private static final String TAG = "ShakeSuccessFragment";

    private static final int REQUEST_CODE_ADD_SHOPPING = 0;
    /**
     * Serves both as the LoaderManager id and as the request code carried on the loader's result,
     * which onLoadFinished checks.
     */
    private static final int REQUEST_LOADER = 0;

    private TextView mProductName;
    private TextView mProductPrice;
    private TextView mProductMarketPrice;
    private ImageView mImage;
    private Button mCartButton;

    /**
     * Set only by onAddShoppingSuccess; while false, the add request is sent whenever a view is
     * created with arguments.
     */
    private boolean mIsAdded;
    /**
     * Kept with mSecurityCode so the retry button in onAddShoppingError can resend the same
     * request.
     */
    private String mProductId;
    private String mSecurityCode;

    /**
     * Filled in by onCreateLoader; stays null until initLoader has created the loader.
     */
    private RequestLoader mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shake_success_fragment, container, false);

        mProductName = (TextView) view.findViewById(R.id.product_name);
        mProductPrice = (TextView) view.findViewById(R.id.product_price);
        mProductMarketPrice = (TextView) view.findViewById(R.id.product_market_price);
        mImage = (ImageView) view.findViewById(R.id.shake_image);
        mCartButton = (Button) view.findViewById(R.id.shake_button);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An earlier success on this instance means the item is already in the cart, so the button
        // opens the cart instead of waiting for a result.
        if (mIsAdded) {
            mCartButton.setText(R.string.shake_see_cart);
            mCartButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity context = getActivity();
                    Intent intent = new Intent(context, ShoppingActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // Stays disabled until the add request answers; onAddShoppingSuccess or
            // onAddShoppingError enables it again.
            mCartButton.setEnabled(false);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mProductId = bundle.getString("com.xiaomi.shop.extra_product_id");
            mSecurityCode = bundle.getString("com.xiaomi.shop.extra_security_code");
            String name = bundle.getString("com.xiaomi.shop.extra_product_name");
            String price = bundle.getString("com.xiaomi.shop.extra_price");
            String marketPrice = bundle.getString("com.xiaomi.shop.extra_market_price");
            String imageUrl = bundle.getString("com.xiaomi.shop.extra_image_url");
            // Without this check, a recreated view would add the same item a second time.
            if (!mIsAdded) {
                sendAddCartRequest(mProductId, mSecurityCode);
            }
            mProductName.setText(name);
            mProductPrice.setText(getString(R.string.rmb_identification, price));
            mProductMarketPrice.setText(getString(R.string.rmb_identification, marketPrice));
            // setFlags replaces all of the paint's flags, so anti-aliasing is listed again next to
            // the strike-through for the crossed-out market price.
            mProductMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ImageLoader.getInstance().loadImage(mImage, new Image(imageUrl), R.drawable.default_pic_large);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.shake_title);
    }

    /**
     * Creates the single RequestLoader and routes its one reply to the success or error handler.
     */
    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback = new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle bundle) {
            // Storing the loader here lets sendAddCartRequest give it the request right after
            // initLoader returns.
            mLoader = new RequestLoader(getActivity());
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result data) {
            // Results with another request code are ignored. A matching result destroys the loader
            // first, so a retry through initLoader builds a fresh loader and calls onCreateLoader
            // again.
            if (data != null && data.mRequestCode == REQUEST_LOADER) {
                getLoaderManager().destroyLoader(REQUEST_LOADER);
                // Status 0 means there is a reply body to parse. Its message must be exactly "ok"
                // to count as added, and any other message is shown to the user as the error. A
                // nonzero status shows the generic fail string instead.
                if (data.mStatus == 0) {
                    ActionResult result = ActionResult.valueOf(data.mData);
                    if ("ok".equals(result.getMessage())) {
                        onAddShoppingSuccess();
                    } else {
                        onAddShoppingError(result.getMessage());
                    }
                } else {
                    onAddShoppingError(getString(R.string.add_shopping_cart_fail));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    };

    private void sendAddCartRequest(String id, String code) {
        // initLoader calls onCreateLoader at once only when no loader with this id exists. If one
        // is still alive from an earlier call, mLoader keeps pointing at it and the request goes
        // to that loader.
        getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
        if (mLoader != null) {
            Request request = new Request(HostManager.getAddShopping());
            request.addParam("product_id", id);
            request.addParam("security_code", code);
            request.addParam("source", "ernie");
            mLoader.load(REQUEST_LOADER, request);
        }
    }

    private void onAddShoppingSuccess() {
        // Marks the item as added so that later view creations skip the request.
        mIsAdded = true;
        ToastUtil.show(getActivity(), R.string.shake_add_success);
        mCartButton.setEnabled(true);
        mCartButton.setText(R.string.shake_see_cart);
        mCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity context = getActivity();
                Intent intent = new Intent(context, ShoppingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onAddShoppingError(String message) {
        ToastUtil.show(getActivity(), message);
        // Re-enabled as a retry button: each tap resends with the stored id and code, then
        // disables the button until the next result arrives.
        mCartButton.setEnabled(true);
        mCartButton.setText(R.string.shake_add_to_cart);
        mCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendAddCartRequest(mProductId, mSecurityCode);
                mCartButton.setEnabled(false);
                mCartButton.setText(R.string.shake_adding_cart);
            }
        });
    }
}
