/*
 * Lets the user pick an order coupon from a loaded list or type a coupon code, and returns the
 * choice to the caller once the server accepts it. onCreate wires up the list and a footer that
 * holds the manual-entry field, then starts CouponLoader, whose result fills the adapter. Tapping
 * a list row or the entry area sets or clears the shared fields mCouponCode and mTrySelectCoupon.
 * The footer button sends the code to ShopIntentService, and onServiceCompleted reads those same
 * fields to decide which coupon type is returned with RESULT_OK.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.adapter.CouponAdapter;
import com.xiaomi.shop.loader.CouponLoader;
import com.xiaomi.shop.model.CouponListInfo;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UseCouponActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<CouponLoader.Result> {

    /**
     * Loader id; onCreateLoader builds a loader only for this value and returns null for any
     * other.
     */
    private static final int COUPON_LOADER = 1;

    private CouponAdapter mAdapter;

    private BaseListView mList;

    private CouponLoader mLoader;

    private View mFooterView;

    private View mContainerView;

    private View mContainerTitleView;

    private EditText mInputCouponView;

    private Button mCouponBtn;

    private EmptyLoadingView mLoadingView;

    private ShopIntentServiceAction mValidateCouponServiceAction;

    /**
     * Code to be validated; it is set from the tapped row's view tag or from typed text, and
     * cleared when the manual entry area is touched.
     */
    private String mCouponCode;

    private String mSelectedCouponId;

    /**
     * Row chosen from the list, or null when the code was typed; onServiceCompleted reports type
     * "1" when this is null and type "2" otherwise.
     */
    private CouponListInfo.Item mTrySelectCoupon = null;

    /**
     * Items from the last load, or null; the entry field's touch handler switches the title to its
     * pressed background only when this holds at least one item.
     */
    private ArrayList<CouponListInfo.Item> mItem;

    /**
     * 优惠券
     */
    public class Coupon {
        /**
         * Sent back as the extra_coupon_id extra; for both typed and listed coupons it holds
         * mCouponCode.
         */
        public String mCouponId;

        /**
         * "1" for a typed code and "2" for a listed coupon, matching the type sent for validation.
         */
        public String mCouponType;


        public void setCouponId(String mCouponId) {
            this.mCouponId = mCouponId;
        }

        public void setCouponType(String mCouponType) {
            this.mCouponType = mCouponType;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomContentView(R.layout.use_coupon_activity);
        // The footer has to be inflated before initFooterView runs, since that method looks up its
        // child views.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.coupon_footer,
                null, false);

        mLoadingView = (EmptyLoadingView) findViewById(R.id.loading);

        mAdapter = new CouponAdapter(this);
        initFooterView();
        mList = (BaseListView) findViewById(android.R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row drops any manual entry: the title returns to its normal
                // background, the typed text is cleared and the keyboard is hidden.
                mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_n);
                mContainerTitleView.clearFocus();
                mInputCouponView.setText(null);
                Utils.SoftInput.hide(UseCouponActivity.this, mInputCouponView.getWindowToken());
                CouponListInfo.Item item = mAdapter.
                        getItem(position);
                // The row's view tag carries the code to validate, while the checked mark is keyed
                // by the item's coupon id.
                mCouponCode = view.getTag().toString();
                mTrySelectCoupon = item;
                mAdapter.setCheckedCouponId(item.getCouponId());

            }

        });

        Intent intent = getIntent();
        if (intent != null) {
            // The footer is added before the adapter is set, so the entry field appears below the
            // coupon rows.
            mList.addFooterView(mFooterView);
            mList.setAdapter(mAdapter);
            // A coupon id passed in by the caller is shown as already checked.
            mSelectedCouponId = getIntent().getStringExtra("com.xiaomi.shop.extra_coupon_id");
            if (!TextUtils.isEmpty(mSelectedCouponId)) {
                mAdapter.setCheckedCouponId(mSelectedCouponId);
            }
            mAdapter.setPickerMode(true);
            mContainerView.setVisibility(View.VISIBLE);
            setTitle(R.string.coupon_use_title);
        }

        // The loader starts only after picker mode is set, because onCreateLoader passes
        // isPickerMode to it.
        getSupportLoaderManager().initLoader(COUPON_LOADER, null, this);

    }

    private void initFooterView() {
        mContainerView = mFooterView.findViewById(R.id.input_coupon_container);
        mContainerTitleView = mFooterView.findViewById(R.id.input_coupon_title_container);
        mInputCouponView = (EditText) mFooterView.findViewById(R.id.coupon_input);
        mCouponBtn = (Button) mFooterView.findViewById(R.id.coupon_btn);

        mContainerTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing manual entry unchecks every row and clears both selection fields, so a
                // later button press validates only the typed text.
                mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_p);
                mAdapter.setCheckedCouponId(null);
                mInputCouponView.requestFocus();
                Utils.SoftInput.show(UseCouponActivity.this, mInputCouponView);
                mCouponCode = null;
                mTrySelectCoupon = null;
            }
        });

        mCouponBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String inputCoupon = mInputCouponView.getText().toString();
                // Typed text takes priority over a tapped row. With text "ABC", the code becomes
                // "ABC" and is sent as type "1". With empty text and a tapped row's code, that
                // code is sent as type "2". With neither, a toast asks for input.
                if (TextUtils.isEmpty(inputCoupon)
                        && TextUtils.isEmpty(mCouponCode)) {
                    ToastUtil.show(R.string.coupon_input_empty);
                } else {
                    if (!TextUtils.isEmpty(inputCoupon)) {
                        mCouponCode = inputCoupon;
                        onValidateCoupon(mCouponCode, "1");
                    } else {
                        onValidateCoupon(mCouponCode, "2");
                        Utils.SoftInput.hide(UseCouponActivity.this,mInputCouponView.getWindowToken());
                    }
                }
            }
        });

        mInputCouponView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mItem != null && mItem.size() != 0) {
                    mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_p);
                }
                mAdapter.setCheckedCouponId(null);
                mInputCouponView.requestFocus();
                Utils.SoftInput.show(UseCouponActivity.this, mInputCouponView);
                mCouponCode = null;
                mTrySelectCoupon = null;
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // itself.
                return false;
            }
        });
        // Typed codes are capped at 21 characters.
        mInputCouponView.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(21)});
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        Loader loader = null;

        if (id == COUPON_LOADER) {
            mLoader = new CouponLoader(this);
            mLoader.setProgressNotifiable(mLoadingView);
            // Passes the picker flag set in onCreate on to the loader.
            mLoader.setOrderCoupon(mAdapter.isPickerMode());
            loader = mLoader;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CouponLoader.Result> loader, CouponLoader.Result result) {
        mItem = result.mInfo != null ? result.mInfo.getItems() : null;
        // With no items, only the entry row remains, so it gets the single-row background; in
        // picker mode it also takes focus and the keyboard is shown.
        if(result.mInfo == null || result.mInfo.getItems().size() == 0) {
            mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_single_bg);
            if (mAdapter.isPickerMode()) {
                mContainerTitleView.requestFocus();
                Utils.SoftInput.show(UseCouponActivity.this, mInputCouponView);
            }
            mAdapter.updateData(null);
        } else {
            mAdapter.updateData(result.mInfo.getItems());
            mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_n);
        }
    }

    @Override
    public void onLoaderReset(Loader<CouponLoader.Result> loader) {
    }

    /**
     * Sends coupon_type and coupon_code as JSON to ShopIntentService, registering the action first
     * so the reply reaches onServiceCompleted. If building the JSON fails, no request is sent.
     */
    public void onValidateCoupon(String couponCode, String couponType) {
        mValidateCouponServiceAction = new ShopIntentServiceAction("com.xiaomi.shop.action_use_coupon", this);
        ShopIntentService.registerAction(mValidateCouponServiceAction);

        Intent intent = new Intent(this, ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_use_coupon");
        JSONObject data = new JSONObject();
        try {
            data.put("coupon_type", couponType);
            data.put("coupon_code", couponCode);
            intent.putExtra("com.xiaomi.shop.extra_submit_json", data.toString());
            startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook, called with the accepted coupon just before the result is returned.
     */
    public void onCouponValidated(Coupon coupon) {
    }

    @Override
    public void onServiceCompleted(String action, Intent callbackIntent) {
        super.onServiceCompleted(action, callbackIntent);

        if (TextUtils.equals(action, "com.xiaomi.shop.action_use_coupon")) {
            ShopIntentService.unregisterAction(mValidateCouponServiceAction);
            // The cart reload flag is raised for every reply to this action, whether or not the
            // coupon is accepted.
            ShoppingActivity.Signal.CART_RELOAD = true;
            if (TextUtils.equals(action, "com.xiaomi.shop.action_use_coupon")) {
                String result = callbackIntent.getStringExtra("com.xiaomi.shop.extra_submit_json");
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(result);
                    // A reply that passes Tags.isJSONResultOK can still refuse the coupon; in that
                    // case its reason is shown and the screen stays open.
                    if (Tags.isJSONResultOK(resultObject)) {
                        JSONObject resultData = resultObject.getJSONObject("data");
                        if ("refuse".equals(resultData.optString("result"))) {
                            ToastUtil.show(resultData.optString("reason"));
                        } else {
                            Coupon coupon = new Coupon();
                            if(mTrySelectCoupon == null) {
                                coupon.setCouponId(mCouponCode);
                                coupon.setCouponType("1");
                                onCouponValidated(coupon);
                            } else {
                                coupon.setCouponId(mCouponCode);
                                coupon.setCouponType("2");
                                onCouponValidated(coupon);
                            }
                            // The caller receives the code and its type, and then this screen
                            // closes.
                            Intent data = new Intent();
                            data.putExtra("com.xiaomi.shop.extra_coupon_id", coupon.mCouponId);
                            data.putExtra("com.xiaomi.shop.extra_coupon_type", coupon.mCouponType);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    } else {
                        ToastUtil.show(R.string.coupon_validate_prompt);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed only shows a toast, and the activity stays
                    // open.
                    Toast.makeText(this, getString(R.string.order_submit_exception_send_data),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
