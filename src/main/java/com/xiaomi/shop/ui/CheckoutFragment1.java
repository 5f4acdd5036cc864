/*
 * Builds and submits a checkout order. A CheckoutLoader fetches the form, and onLoadFinished
 * either shows a toast and backs out on a bad result, or clears the address, fills each section
 * through setFormData and serializes the choices with setFormJson. Chosen ids are kept as tags on
 * the row TextViews: setFormData and onActivityResult write them, and getFormData copies them into
 * mFormInfo before setFormJson turns them into mOrderSubmitJsonData. Taps on the address, invoice,
 * payment-and-shipment and coupon views open activities with request codes 1, 6, 7 and 8. Codes 6
 * and 7 patch tags and rebuild the JSON in place, while 1 and 8 restart the loader so the server
 * recomputes the form. Submit hands mOrderSubmitJsonData to ShopIntentService, through a
 * check-code dialog when the response asks for one, and onSubmitCallback re-enables the button.
 */
package com.xiaomi.shop.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.activity.AddressActivity;
import com.xiaomi.shop.activity.InvoiceActivity;
import com.xiaomi.shop.activity.PayAndShipmentActivity;
import com.xiaomi.shop.activity.ShoppingActivity;
import com.xiaomi.shop.activity.UseCouponActivity;
import com.xiaomi.shop.adapter.ShoppingAdapter;
import com.xiaomi.shop.loader.CheckoutLoader;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.CheckoutFormInfo;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.ShoppingCartListInfo;
import com.xiaomi.shop.model.ShoppingCartListInfo.Item;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.UserClickStatistic;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own loader callback and as the click listener for the submit button, the coupon
 * header entry, and the check-code dialog's buttons and change button; onClick tells them apart by
 * view id.
 */
public class CheckoutFragment1 extends BaseFragment implements
        LoaderManager.LoaderCallbacks<CheckoutLoader.Result>,
        OnClickListener {
    /**
     * Message code handled by UIHandler; onLoadFinished posts it after a failed load to leave the
     * screen.
     */
    private static final int TAG_BACKPRESS_MESSAGE = 1;
    /**
     * Rows are applied in this order; setFormData skips any of them missing from the response.
     */
    private static final String[] mRowTitles = {"paylist", "delivertime", "invoice", "shipmentlist"};
    /**
     * The same id is used for initLoader, restartLoader and destroyLoader, so each call acts on
     * the one checkout load.
     */
    private static final int CHECKOUT_LOADER = 0;
    private static final String TAG = "CheckoutFragment";
    private ViewGroup mCheckoutAddressEmpty;
    private View mCheckoutInfoContainer;
    private TextView mCheckoutHint;
    private View mCheckoutHintContainer;
    private TextView mAddressUp;
    private TextView mAddressMiddle;
    private TextView mAddressBottom;
    private View mAddress;
    private TextView mPaymentText;
    private TextView mInvoiceTypeText;
    private TextView mInvoiceDescText;
    private TextView mDeliverTimeText;
    private View mView;
    private View mInvoiceView;
    private View mPaymentShipmentView;
    private View mContainer;

    /**
     * Created anew by each showCheckCodeDialog call; generateOrder dismisses it once a non-empty
     * code is entered.
     */
    private BaseAlertDialog mCheckCodeDialog;
    private BaseListView mListView;
    /**
     * Registered before each verification-code fetch and unregistered by onFetchVcodeCompleted, so
     * it must be registered again before every new fetch.
     */
    private ShopIntentServiceAction mFetchDefenseVcodeAction;
    private ImageView mVcodeImage;
    private EditText mVcodeInput;
    private Button mChangeBtn;
    private TextView mCount;
    private ProgressDialog mProgressDialog;
    private Button mSubmit;
    private View mListHeader;
    private View mListFooter;
    private ShoppingAdapter mAdapter;
    /**
     * The "data" object of the last successful response; its string form is handed to the invoice
     * and pay-and-ship activities.
     */
    private JSONObject mJsonData;
    private TextView mShipmentAmountText;
    private View mUseCoupon;
    /**
     * Set only when the response carries a non-empty address object; reused by the address picker
     * and by the coupon reload.
     */
    private String mAddressId;
    /**
     * Read from "allowAddAddress" in the response; picks the add-address action and is forwarded
     * to the address picker.
     */
    private boolean allowAddAddress;
    private TextView mCouponDiscountText;
    private TextView mActivityDiscountText;
    private EmptyLoadingView mLoadingView;
    private CheckoutLoader mLoader;
    private CheckoutFormInfo mFormInfo;
    /**
     * Built by setFormJson; it stays null until a getFormData call succeeds, and it keeps its
     * previous value when getFormData returns false.
     */
    private String mOrderSubmitJsonData;
    private TextView mShipmentText;
    /**
     * District id of the current address, forwarded to the pay-and-ship activity.
     */
    private String mRegionId;
    private EditText mMihomeBuyAddr;
    private EditText mMihomeBuyConsignee;
    private EditText mMihomeBuyTel;
    /**
     * "client_mihome_id_null" is the value meaning no id was passed; onCreate compares against it
     * to set mIsMihomeShopping.
     */
    private String mMihomeBuyId = "client_mihome_id_null";
    private boolean mIsMihomeShopping = false;
    private View mBottom;
    /**
     * Copied from "needcheckcode"; when true, submit goes through the check-code dialog instead of
     * ordering directly.
     */
    private boolean mNeedCheckCode;
    /**
     * Holds the fragment only weakly, so a pending back-press message does not keep a destroyed
     * fragment alive.
     */
    private UIHandler mHandler = new UIHandler(this);
    private View mCouponLayout;
    private View mActivityLayout;
    private View mShipmentLayout;
    private TextView mProductMoneyText;
    private TextView mAmountText;
    /**
     * Amounts parsed in setFormData; a pay-and-ship result recomputes the total from mGoodPrice,
     * the new shipment amount and these two discounts.
     */
    private double mCouponPrice;
    private double mActivityPrice;
    private boolean isEvent;
    /**
     * optDouble with no default yields NaN when the key is missing, so the product and shipment
     * prices can be NaN.
     */
    private double mGoodPrice;
    private double mShipPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; with none, mMihomeBuyId keeps its field default and the normal
        // checkout layout is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMihomeBuyId = bundle.getString("com.xiaomi.shop.extra_mihome_buy");
            if (mMihomeBuyId == null) {
                mMihomeBuyId = "client_mihome_id_null";
            }

            // An id of "42" turns on mIsMihomeShopping, while a missing extra is replaced by the
            // marker value and leaves it off.
            mIsMihomeShopping = !mMihomeBuyId.equals("client_mihome_id_null");
        }

        // Created once and never replaced here, so the coupon code and type stored on a coupon
        // result stay in place through later loader restarts.
        if (mFormInfo == null) {
            mFormInfo = new CheckoutFormInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader is called only when no checkout loader exists yet; after a successful load
        // destroys it, a recreated activity starts a fresh load.
        Loader<?> loader = getLoaderManager().getLoader(CHECKOUT_LOADER);
        if (loader == null) {
            getLoaderManager().initLoader(CHECKOUT_LOADER, null, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Header and footer are inflated on their own and attached to the list; many of the total
        // fields below live in the footer, not in the main layout.
        View view = inflater.inflate(R.layout.checkout_fragment1, container, false);
        mCheckoutInfoContainer = view.findViewById(R.id.checkout_info_container);
        mCheckoutHintContainer = view.findViewById(R.id.checkout_hint_container);
        mCheckoutHint = (TextView) view.findViewById(R.id.checkout_hint);

        mAddressUp = (TextView) view.findViewById(R.id.checkout_address_up);
        mAddressMiddle = (TextView) view.findViewById(R.id.checkout_address_middle);
        mAddressBottom = (TextView) view.findViewById(R.id.checkout_address_bottom);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mPaymentText = (TextView) view.findViewById(R.id.checkout_payment_and_shipment_up);
        mShipmentText = (TextView) view.findViewById(R.id.checkout_payment_and_shipment_middle);
        mDeliverTimeText = (TextView) view
                .findViewById(R.id.checkout_payment_and_shipment_bottom);
        mInvoiceTypeText = (TextView) view.findViewById(R.id.checkout_invoice_up);
        mInvoiceDescText = (TextView) view.findViewById(R.id.checkout_invoice_bottom);
        mContainer = view.findViewById(R.id.container);
        mBottom = view.findViewById(R.id.bottom);

        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mListHeader = inflater.inflate(R.layout.use_coupon_header_view, null, false);
        mListFooter = inflater.inflate(R.layout.order_submit_footer, null, false);

        mShipmentLayout = mListFooter.findViewById(R.id.shipment_container);
        mShipmentAmountText = (TextView) mListFooter.findViewById(R.id.shipment);
        mProductMoneyText = (TextView) mListFooter.findViewById(R.id.product_money);

        mCouponLayout = mListFooter.findViewById(R.id.coupon_discount_container);
        mCouponDiscountText = (TextView) mListFooter.findViewById(R.id.coupon_discount);
        mActivityLayout = mListFooter.findViewById(R.id.activity_discount_container);
        mActivityDiscountText = (TextView) mListFooter.findViewById(R.id.activity_discount);

        mAmountText = (TextView) mListFooter.findViewById(R.id.amount);

        // Both are added before setAdapter is called at the end of this method; older ListView
        // versions refuse addHeaderView once an adapter is set.
        mListView.addHeaderView(mListHeader);
        // Passing false makes the footer rows unselectable, so taps on the totals area do not act
        // as list item clicks.
        mListView.addFooterView(mListFooter, null, false);
        mCount = (TextView) view.findViewById(R.id.count);

        mSubmit = (Button) view.findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        mUseCoupon = mListHeader.findViewById(R.id.use_coupon);
        mUseCoupon.setOnClickListener(this);

        mAddress = view.findViewById(R.id.checkout_address);
        // Opens the picker with the current address id, which is null when the response had no
        // non-empty address.
        mAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddressActivity(mAddressId);
            }
        });

        mPaymentShipmentView = view.findViewById(R.id.checkout_payment_and_shipment);
        mPaymentShipmentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openPayAndShipActivity();
            }
        });

        mInvoiceView = view.findViewById(R.id.checkout_invoice);
        mInvoiceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openInvoiceActivity();
            }
        });

        mCheckoutAddressEmpty = (ViewGroup) view.findViewById(R.id.checkout_address_empty);
        mCheckoutAddressEmpty.setVisibility(View.GONE);
        // Shown when the response has no address; both branches use request code 1, so a new
        // address reloads the form through onActivityResult.
        mCheckoutAddressEmpty.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (allowAddAddress) {
                    Intent intent = new Intent(getActivity(), AddressActivity.class);
                    intent.setAction("com.xiaomi.shop.add_tv_address");
                    intent.putExtra("com.xiaomi.shop.extra_is_tv_address", allowAddAddress);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(getActivity(), AddressActivity.class);
                    intent.setAction("com.xiaomi.shop.add_address");
                    startActivityForResult(intent, 1);
                }
            }
        });

        // getParent casts the host to ShoppingActivity, so this fragment must be hosted by that
        // activity.
        getParent().getHomeButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Everything is hidden until data arrives: onLoadFinished shows the container and bottom
        // bar, and setFormData shows the list header and footer.
        mContainer.setVisibility(View.GONE);
        mListHeader.setVisibility(View.GONE);
        mListFooter.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);

        // The cart list is read-only here, so the adapter hides its row arrows.
        mAdapter = new ShoppingAdapter(getActivity());
        mAdapter.hideArrow(true);
        mAdapter.showTopLine(false);
        mAdapter.setListMiddleBackground();

        mListView.setAdapter(mAdapter);

        mMihomeBuyAddr = (EditText) view.findViewById(R.id.checkout_addr_mihome);
        mMihomeBuyConsignee = (EditText) view.findViewById(R.id.checkout_addr_mihome_consignee);
        mMihomeBuyTel = (EditText) view.findViewById(R.id.checkout_addr_mihome_tel);
        // In mihome mode the delivery-time line is hidden, the payment-and-shipment row ignores
        // taps, and editable address fields take the place of the address picker arrow.
        if (mIsMihomeShopping) {
            mDeliverTimeText.setVisibility(View.GONE);
            mPaymentShipmentView.setClickable(false);
            View mihomeAddrLayout = view.findViewById(R.id.checkout_addr_mihome_layout);
            mihomeAddrLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.address_right_arrow1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.address_right_arrow1).setVisibility(View.VISIBLE);
            mDeliverTimeText.setVisibility(View.VISIBLE);
            mPaymentShipmentView.setClickable(true);
        }

        mView = view;
        return view;
    }

    /**
     * Fills every section from one response. getJSONObject("data") throws when "data" is missing,
     * and any JSONException raised in this method jumps to the toast in the catch and skips the
     * steps after it.
     */
    private void setFormData(JSONObject json) {
        try {
            JSONObject dataJson = json.getJSONObject("data");
            mJsonData = dataJson;
            JSONObject eAddressJson = dataJson.optJSONObject("eaddress");
            allowAddAddress = dataJson.optBoolean("allowAddAddress", false);
            if (eAddressJson != null) {
                isEvent = eAddressJson.optBoolean("is_event", false);
            }
            // 用户地址信息
            JSONObject address = dataJson.optJSONObject("address");
            // The "0" tag is the marker getFormData checks to block submission with the
            // missing-address toast.
            if (address == null) {// 该用户没有添加地址
                mAddress.setTag("0");
                mCheckoutAddressEmpty.setVisibility(View.VISIBLE);
                mAddress.setVisibility(View.GONE);
            } else {
                // An empty address object leaves the tag at the empty string set by
                // removeFormData, so getFormData does not treat it as the "0" case.
                if (address.length() != 0) {
                    mAddressId = address.optString("address_id");
                    mAddress.setTag(mAddressId);

                    String tel = address.optString("tel");
                    mAddressBottom.setText(getResources().getString(R.string.address_title,
                            address.optString("consignee"), Utils.PhoneFormat.valueOf(tel)));

                    // The consignee and phone are copied into the mihome input fields, whether or
                    // not mihome mode is on, so they get sent with the order.
                    mMihomeBuyConsignee.setText(address.optString("consignee"));
                    mMihomeBuyTel.setText(address.optString("tel"));

                    mAddressUp.setText(getResources().getString(
                            R.string.address_area,
                            address.optJSONObject("province").optString("name"),
                            address.optJSONObject("city").optString("name"),
                            address.optJSONObject("district").optString("name")
                    ));
                    //记录区域ID
                    mRegionId = address.optJSONObject("district").optString("id");

                    mAddressMiddle.setText(getResources().getString(R.string.address_location,
                            address.optString("address"), address.optString("zipcode")));
                }
                mCheckoutAddressEmpty.setVisibility(View.GONE);
                mAddress.setVisibility(View.VISIBLE);
            }

            // Mihome mode runs after the address branch, so it hides both address views whatever
            // the branch above chose.
            if (mIsMihomeShopping) {
                JSONObject mihomeBuyInfo = dataJson.optJSONObject("mihome");
                mMihomeBuyAddr.setText(mihomeBuyInfo.optString("name"));
                mCheckoutAddressEmpty.setVisibility(View.GONE);
                mAddress.setVisibility(View.GONE);
            }

            // 商品支付相关
            for (int i = 0; i < mRowTitles.length; i++) {
                String rowTitle = mRowTitles[i];
                JSONArray jArray = dataJson.optJSONArray(rowTitle);
                // Rows are applied in mRowTitles order; an absent or empty array is skipped, so
                // only that row keeps whatever text and tags it already had.
                if (jArray == null || jArray.length() == 0) {
                    continue;
                }

                setFormRow(rowTitle, jArray);
            }

            mNeedCheckCode = dataJson.optBoolean("needcheckcode", false);

            // 购物车实体类
            ShoppingCartListInfo cartlist = new ShoppingCartListInfo();
            JSONObject cartJSON = dataJson.optJSONObject("cartlist");
            if (cartJSON != null) {
                JSONArray cartArray = cartJSON.optJSONArray("items");
                ArrayList<Item> items = new ArrayList<Item>();
                if (cartArray != null && cartArray.length() != 0) {
                    for (int i = 0; i < cartArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) cartArray.get(i);
                        Item item = new Item();
                        item.setType(3);
                        Item.CartListNode node = ShoppingCartListInfo
                                .parseShoppingCartListItem(jsonObject);
                        item.setNode(node);
                        items.add(item);
                    }
                    cartlist.setItems(items);
                }
            }

            // A missing discount key counts as 0, so an absent discount leaves its row hidden.
            mCouponPrice = dataJson.optDouble("couponDiscountMoney", 0);
            mActivityPrice = dataJson.optDouble("activityDiscountMoney", 0);

            mGoodPrice = dataJson.optDouble("productMoney");
            mShipPrice = dataJson.optDouble("shipment");

            mShipmentLayout.setVisibility(View.VISIBLE);
            // The displayed amounts use the server's strings rather than the parsed doubles, so
            // the server's own formatting is kept.
            mShipmentAmountText.setText(getString(R.string.rmb, dataJson.optString("shipment")));
            mProductMoneyText.setText(getString(R.string.rmb, dataJson.optString("productMoney")));

            // A couponDiscountMoney of 10 shows the coupon row with 10 formatted by the _rmb
            // string; 0 or a missing key leaves the row as it was.
            if (mCouponPrice > 0) {
                mCouponLayout.setVisibility(View.VISIBLE);
                mCouponDiscountText.setText(getString(R.string._rmb, mCouponPrice));
            }

            if (mActivityPrice > 0) {
                mActivityLayout.setVisibility(View.VISIBLE);
                mActivityDiscountText.setText(getString(R.string._rmb, mActivityPrice));
            }

            // opt returns the raw value, so "amount" is formatted as whatever type the server
            // sent, number or string.
            mAmountText.setText(getString(R.string.rmb, dataJson.opt("amount")));
            mCount.setText(String.format(getString(R.string.order_submit_pay_yuan,
                    dataJson.opt("amount"))));

            mListHeader.setVisibility(View.VISIBLE);
            mListFooter.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.VISIBLE);

            mAdapter.updateData(cartlist.getItems());
            // optString returns an empty string for a missing "tip", which hides the hint
            // container.
            String hint = dataJson.optString("tip");
            if (TextUtils.isEmpty(hint)) {
                mCheckoutHintContainer.setVisibility(View.GONE);
            } else {
                mCheckoutHintContainer.setVisibility(View.VISIBLE);
                mCheckoutHint.setText(hint);
            }

        } catch (JSONException e) {
            Toast.makeText(getActivity(),
                    getString(R.string.checkout_set_form_data_exception), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Routes each row key to its setter. A JSONException in one row is caught here, so
     * setFormData's loop still applies the rows after it.
     */
    private void setFormRow(String key, JSONArray jArray) {
        try {
            if (key.equals("paylist")) {
                setPayment(jArray);
            } else if (key.equals("delivertime")) {
                setDelivertime(jArray);
            } else if (key.equals("invoice")) {
                setInvoice(jArray);
            } else if (key.equals("shipmentlist")) {
                setShipment(jArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies each item whose "checked" is true, so a later checked item overwrites an earlier
     * one. For pay_id "6", each pickup point in "list" overwrites the tags and text, and the last
     * point wins; its text joins brief, name and address on three lines. For any other id the
     * pickup tag is "0", so pay_id "1" with brief "Cash" leaves tags "1" and "0".
     */
    private void setPayment(JSONArray jArray) throws JSONException {
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            String payId = item.optString("pay_id");
            String brief = item.optString("brief");
            boolean isChecked = item.optBoolean("checked");
            if (isChecked) {
                if (TextUtils.equals(payId, "6")) {
                    JSONArray list = item.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject it = list.getJSONObject(j);
                        String desc = String.format("%s\n%s\n%s", brief, it.optString("name"),
                                it.optString("address"));
                        String pickupId = it.optString("home_id");
                        mPaymentText.setTag(R.id.tag_checkout_pay_id, payId);
                        mPaymentText.setTag(R.id.tag_checkout_pickup_id, pickupId);
                        String.format("%1$s_%2$s", payId, pickupId);
                        mPaymentText.setText(getString(R.string.checkout_form_payment_titie_xx,
                                desc));
                    }
                } else {
                    mPaymentText.setTag(R.id.tag_checkout_pay_id, payId);
                    mPaymentText.setTag(R.id.tag_checkout_pickup_id, "0");
                    String.format("%1$s_%2$s", payId, "0");
                    mPaymentText
                            .setText(getString(R.string.checkout_form_payment_titie_xx, brief));
                }

            }
        }
    }

    /**
     * The tag holds the checked item's "value", which getFormData sends as best_time; when none is
     * checked, the tag and text stay as they were.
     */
    private void setDelivertime(JSONArray jArray) throws JSONException {
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.optJSONObject(i);
            String desc = item.optString("desc");
            String value = item.optString("value");
            boolean isChecked = item.optBoolean("checked");
            if (isChecked) {
                mDeliverTimeText.setTag(value);
                mDeliverTimeText.setText(getString(R.string.checkout_form_delivertime_titie_xx,
                        desc));
            }
        }
    }

    /**
     * A checked item sets the type tag and text, and type "company" shows the title line beneath.
     * When nothing is checked, the first item is used instead.
     */
    private void setInvoice(JSONArray jArray) throws JSONException {
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            String type = item.optString("type");
            String desc = item.optString("desc");
            String value = item.optString("value");
            // A missing "checked" counts as unchecked.
            if (item.optBoolean("checked")) {
                mInvoiceTypeText.setTag(value);
                mInvoiceTypeText.setText(getString(R.string.checkout_form_invoice_type_name, desc));

                if (TextUtils.equals(type, "company")) {
                    mInvoiceDescText.setVisibility(View.VISIBLE);
                } else {
                    mInvoiceDescText.setVisibility(View.GONE);
                }
            }
        }
        // The fallback runs only while no tag exists. removeFormData does not clear this tag, so a
        // tag from an earlier load or an invoice result also blocks it.
        if (mInvoiceTypeText.getTag() == null && jArray.length() > 0) {
            JSONObject item = jArray.getJSONObject(0);
            String type = item.optString("type");
            String desc = item.optString("desc");
            String value = item.optString("value");
            mInvoiceTypeText.setTag(value);
            mInvoiceTypeText.setText(getString(R.string.checkout_form_invoice_type_name, desc));
            if (TextUtils.equals(type, "company")) {
                mInvoiceDescText.setVisibility(View.VISIBLE);
            } else {
                mInvoiceDescText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only checked entries set the shipment tag and text; with several checked, the last one wins.
     */
    private void setShipment(JSONArray jArray) throws JSONException {
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            if (item.optBoolean("checked")) {
                String shipmentId = item.optString("shipment_id");
                String desc = item.optString("brief");
                mShipmentText.setTag(R.id.tag_checkout_shipment_id, shipmentId);
                mShipmentText.setText(getString(R.string.checkout_form_shipment_titie_xx, desc));
            }
        }
    }

    /**
     * Copies the chosen ids from view tags and text fields into mFormInfo and returns whether the
     * form may be submitted. It returns false for the "0" address marker and for an invoice type
     * "2" with no title; in both cases the payment and shipment fields in mFormInfo are left
     * unchanged.
     */
    private boolean getFormData() {
        boolean isSuccessful = false;
        String addressValue = null;
        String invoiceValue = null;
        // This is the same view as mAddress, looked up again through the root view.
        View v = mView.findViewById(R.id.checkout_address);
        if (v.getTag() != null) {
            addressValue = v.getTag().toString();
        }

        // A null tag, meaning the form never set one, does not match "0" and goes on with a null
        // address id.
        if (TextUtils.equals(addressValue, "0")) {
            Toast.makeText(getActivity(), R.string.checkout_form_address_empty, Toast.LENGTH_SHORT)
                    .show();
        } else {
            mFormInfo.setAddressId(addressValue);
            if (mInvoiceTypeText.getTag() != null) {
                invoiceValue = mInvoiceTypeText.getTag().toString();
            }
            mFormInfo.setInvoiceType(invoiceValue);
            String invoiceTitleString;
            // Invoice value "2" needs a non-empty title taken from the displayed description text
            // without its five-character label; an empty one returns false before payment and
            // shipment fields are copied.
            if ("2".equals(invoiceValue)) {
                String invoiceTitle = mInvoiceDescText.getText().toString();
                if (TextUtils.isEmpty(invoiceTitle)) {
                    Toast.makeText(getActivity(), R.string.checkout_form_invoice_title_input_pleases, Toast.LENGTH_SHORT).show();
                    return isSuccessful;
                }
                invoiceTitleString = invoiceTitle.substring(5);
                mFormInfo.setInvoiceTitle(invoiceTitleString);
            } else {
                invoiceTitleString = "";
                mFormInfo.setInvoiceTitle(invoiceTitleString);
            }
            // Missing tags skip their setter, so mFormInfo keeps whatever pay, pickup or shipment
            // id it held before instead of clearing it.
            if (mPaymentText.getTag(R.id.tag_checkout_pay_id) != null) {
                String payId = mPaymentText.getTag(R.id.tag_checkout_pay_id).toString();
                mFormInfo.setPayId(payId);
            }
            if (mPaymentText.getTag(R.id.tag_checkout_pickup_id) != null) {
                String pickupId = mPaymentText.getTag(R.id.tag_checkout_pickup_id).toString();
                mFormInfo.setPickupId(pickupId);
            }
            Object shipmentId = null;
            if (mShipmentText != null) {
                shipmentId = mShipmentText.getTag(R.id.tag_checkout_shipment_id);
            }
            if (shipmentId != null) {
                mFormInfo.setShipmentId(shipmentId.toString());
            }
            // The delivery tag is set by setDelivertime or a pay-and-ship result.
            if (mDeliverTimeText.getTag() != null) {
                mFormInfo.setBestTimeId(mDeliverTimeText.getTag().toString());
            }

            // The mihome fields are copied on every call; outside mihome mode they hold the
            // consignee and phone filled in from the address.
            mFormInfo.setMihomeBuyConsignee(mMihomeBuyConsignee.getText().toString());
            mFormInfo.setMihomeBuyTel(mMihomeBuyTel.getText().toString());
            mFormInfo.setMihomeBuyId(mMihomeBuyId);

            isSuccessful = true;
        }
        return isSuccessful;
    }

    /**
     * Rebuilds mOrderSubmitJsonData from mFormInfo after a successful getFormData. org.json's put
     * removes the key when given null, so unset values such as a missing coupon are left out of
     * the request.
     */
    private void setFormJson() {
        if (getFormData()) {
            JSONObject json = new JSONObject();
            try {
                json.put("address_id", mFormInfo.getAddressId());
                json.put("pay_id", mFormInfo.getPayId());
                json.put("pickup_id", mFormInfo.getPickupId());
                json.put("shipment_id", mFormInfo.getShipmentId());
                json.put("best_time", mFormInfo.getBestTimeId());
                json.put("invoice_type", mFormInfo.getInvoiceType());
                json.put("invoice_title", mFormInfo.getInvoiceTitle());

                json.put("coupon_type", mFormInfo.getCouponType());
                json.put("coupon_code", mFormInfo.getCouponCode());

                json.put("client_mihome_id", mFormInfo.getMihomeBuyId());
                // The consignee and phone go in a nested "extend_field" object, not at the top
                // level.
                JSONObject extendField = new JSONObject();
                extendField.put("consignee", mFormInfo.getMihomeBuyConsignee());
                extendField.put("tel", mFormInfo.getMihomeBuyTel());
                json.put("extend_field", extendField);

                mOrderSubmitJsonData = json.toString();

            } catch (JSONException e) {
                Toast.makeText(getActivity(),
                        getString(R.string.checkout_build_request_params_exception),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * An unchecked cast; it throws ClassCastException if the host activity is not a
     * ShoppingActivity.
     */
    public ShoppingActivity getParent() {
        return (ShoppingActivity) getActivity();
    }

    /**
     * Uses request code 1, the same as the add-address flow, so any picked address restarts the
     * loader with its id.
     */
    private void openAddressActivity(String addressId) {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        intent.setAction("com.xiaomi.shop.use_address");
        intent.putExtra("com.xiaomi.shop.extra_address_id", addressId);
        intent.putExtra("com.xiaomi.shop.extra_address_id_from_checkout", true);
        intent.putExtra("com.xiaomi.shop.extra_address_is_event", isEvent);
        intent.putExtra("com.xiaomi.shop.extra_address_tv_allowadd", allowAddAddress);
        startActivityForResult(intent, 1);
    }

    /**
     * Expects the invoice tag to have been set by setInvoice or an invoice result, since toString
     * is called on it directly. The title is sent without the five-character label, the same way
     * getFormData strips it.
     */
    private void openInvoiceActivity() {
        Intent intent = new Intent(getActivity(), InvoiceActivity.class);
        intent.putExtra("com.xiaomi.shop.extra_invoice_type_result", mInvoiceTypeText.getTag()
                .toString());
        String desc = mInvoiceDescText.getText().toString();
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.substring(5, desc.length());
        }
        intent.putExtra("com.xiaomi.shop.extra_invoice_title_result",
                desc);
        intent.putExtra("com.xiaomi.shop.extra_jsondata_from_checkout", mJsonData.toString());
        startActivityForResult(intent, 6);
    }

    /**
     * Request code 7; the result sets the payment, shipment and delivery tags directly instead of
     * reloading.
     */
    private void openPayAndShipActivity() {
        Intent intent = new Intent(getActivity(), PayAndShipmentActivity.class);
        intent.putExtra("com.xiaomi.shop.extra_checkout_region_id", mRegionId);
        intent.putExtra("com.xiaomi.shop.extra_mihome_id", mMihomeBuyId);
        // Requires the shipment, payment and pickup tags to be set by a loaded form.
        intent.putExtra("com.xiaomi.shop.extra_shipment_id_result", mShipmentText.getTag(R.id.tag_checkout_shipment_id).toString());
        intent.putExtra("com.xiaomi.shop.extra_deliver_id_result", (String) mDeliverTimeText.getTag());
        intent.putExtra("com.xiaomi.shop.extra_payment_id_result", mPaymentText.getTag(R.id.tag_checkout_pay_id).toString());
        intent.putExtra("com.xiaomi.shop.extra_pickup_id_result", mPaymentText.getTag(R.id.tag_checkout_pickup_id).toString());
        intent.putExtra("com.xiaomi.shop.extra_jsondata_from_checkout", mJsonData.toString());
        startActivityForResult(intent, 7);
    }

    /**
     * Clears only the address section before new data is applied; the tag becomes the empty string
     * rather than null.
     */
    private void removeFormData() {
        mAddress.setTag("");
        mAddressUp.setText("");
        mAddressMiddle.setText("");
        mAddressBottom.setText("");
    }

    /**
     * The dialog's positive button shares this listener, so it also goes to generateOrder, which
     * then reads the entered code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                UserClickStatistic.addOne("SHOPPING_SUBMIT", "", "DO");
                if (mNeedCheckCode) {
                    showCheckCodeDialog();
                } else {
                    generateOrder(v);
                }
                break;
            case R.id.positive:
                generateOrder(v);
                break;
            // The action is registered again because onFetchVcodeCompleted unregistered it after
            // the previous fetch; registering first lets the new completion reach the listener.
            case R.id.change:
                ShopIntentService.registerAction(mFetchDefenseVcodeAction);
                mVcodeInput.setText("");
                Utils.SoftInput.show(getActivity(), mVcodeInput);
                flushVerifyCode();
                break;
            case R.id.use_coupon:
                openCouponPage();
                break;
        }
    }

    /**
     * Only starts the fetch; the image URL comes back later through onFetchVcodeCompleted.
     */
    private void flushVerifyCode() {
        final Activity context = getActivity();
        Intent intent = new Intent(context, ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_fetch_defense_hacker_vcode");
        context.startService(intent);
    }

    /**
     * Unregisters before doing anything else, so each registration delivers one completion. An
     * empty URL shows an error toast instead of loading the image.
     */
    public void onFetchVcodeCompleted(String action, Intent intent) {
        ShopIntentService.unregisterAction(mFetchDefenseVcodeAction);
        if ("com.xiaomi.shop.action_fetch_defense_hacker_vcode".equals(action)) {
            String url = intent
                    .getStringExtra("com.xiaomi.shop.extra_checkcode_url");
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().loadImage(mVcodeImage, new Image(url),
                        R.drawable.list_default_bg);
            } else {
                ToastUtil.show(getActivity(), R.string.fcode_vcode_fetch_err);
            }
        }
    }

    /**
     * Sends the last built mOrderSubmitJsonData. Without a check code the service starts at once
     * and no progress dialog appears. With one, an empty code shows a toast and returns before the
     * service starts, leaving the submit button enabled.
     */
    private void generateOrder(View v) {
        Intent intent = new Intent(getActivity(), ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_order_submit");
        intent.putExtra("com.xiaomi.shop.extra_submit_json", mOrderSubmitJsonData);
        if (mNeedCheckCode) {
            String code = mVcodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(getActivity(), R.string.checkcode_not_empty);
                Utils.SoftInput.show(getActivity(), mVcodeInput);
                return;
            } else {
                if (mCheckCodeDialog != null) {
                    mCheckCodeDialog.dismiss();
                }

                intent.putExtra("com.xiaomi.shop.extra_checkcode_vcode", code);

                mProgressDialog = ProgressDialog.show(getActivity(), null,
                        getResources().getString(R.string.fcode_waiting), false, true);
            }
        }

        getActivity().startService(intent);

        // The button is disabled after each submit; onSubmitCallback enables it again.
        setButtonState(mSubmit, false, getString(R.string.order_submit_button_submit_n));
    }

    /**
     * Builds a new action with the host activity as listener, which requires the activity to
     * implement ShopIntentService.Listener. It registers the action before starting the fetch,
     * then inflates a fresh dialog view each time.
     */
    public void showCheckCodeDialog() {
        mFetchDefenseVcodeAction = new ShopIntentServiceAction(
                "com.xiaomi.shop.action_fetch_defense_hacker_vcode",
                (ShopIntentService.Listener) getActivity());

        ShopIntentService.registerAction(mFetchDefenseVcodeAction);

        flushVerifyCode();

        View checkCodeView = LayoutInflater.from(getActivity()).inflate(R.layout.check_code_item,
                null, false);
        mVcodeImage = (ImageView) checkCodeView.findViewById(R.id.vcode_image);
        mVcodeInput = (EditText) checkCodeView.findViewById(R.id.vcode);
        mChangeBtn = (Button) checkCodeView.findViewById(R.id.change);
        mChangeBtn.setOnClickListener(this);
        mCheckCodeDialog = new BaseAlertDialog(getActivity());
        mCheckCodeDialog.setView(checkCodeView);
        mCheckCodeDialog.setTitle(R.string.checkcode_dialog_title);
        mCheckCodeDialog.setPositiveButton(R.string.dialog_ask_ok, this, false);
        mCheckCodeDialog.setNegativeButton(R.string.dialog_ask_cancel, this);
        mCheckCodeDialog.show();
    }

    /**
     * Sends "-1" when no coupon is chosen yet; request code 8 brings the result back to
     * onActivityResult.
     */
    private void openCouponPage() {
        Intent i = new Intent(getActivity(), UseCouponActivity.class);
        i.putExtra("com.xiaomi.shop.extra_coupon_id",
                TextUtils.isEmpty(mFormInfo.getCouponCode()) ? "-1" : mFormInfo.getCouponCode());
        startActivityForResult(i, 8);
    }

    /**
     * The progress dialog exists only on the check-code path, hence the null check; the submit
     * button is re-enabled with its normal label either way.
     */
    public void onSubmitCallback(Intent intent) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        setButtonState(mSubmit, true, getString(R.string.order_submit_button_submit));
    }

    public void setButtonState(Button button, boolean isClick, String text) {
        button.setEnabled(isClick);
        button.setText(text);
    }

    /**
     * The initLoader call passes a null bundle, so the first load has only the mihome id. Restarts
     * pass the chosen address id, and after a coupon choice also the current submit JSON.
     * mLoadingView shows the loader's progress.
     */
    @Override
    public Loader<CheckoutLoader.Result> onCreateLoader(int id, Bundle bundle) {
        Loader<CheckoutLoader.Result> loader = null;
        if (id == CHECKOUT_LOADER) {
            mLoader = new CheckoutLoader(getActivity(), mMihomeBuyId);
            if (bundle != null) {
                String addressId = bundle.getString("address_id");
                String json = bundle
                        .getString("com.xiaomi.shop.extra_jsondata_from_checkout");
                mLoader.setAddressId(addressId);
                mLoader.setJsonData(json);
            }
            mLoader.setProgressNotifiable(mLoadingView);
            loader = mLoader;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CheckoutLoader.Result> arg0, CheckoutLoader.Result data) {
        LogUtil.d(TAG, "onLoadFinished");
        // 显示数据表单
        mContainer.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.VISIBLE);

        // 获取数据异常，提示后返回
        if (data.json == null || data.json.length() == 0
                || !Tags.isJSONResultOK(data.json)) {
            String description = null;
            if (data.json != null) {
                description = data.json.optString("description");
            }
            if (TextUtils.isEmpty(description)) {
                description = ShopApp.getContext().getString(R.string.data_error);
            }
            ToastUtil.show(ShopApp.getContext(), description);

            mHandler.sendEmptyMessage(TAG_BACKPRESS_MESSAGE);
            return;
        }

        // The loader is destroyed after a good result, so each later reload goes through
        // restartLoader and onCreateLoader builds a new CheckoutLoader.
        getLoaderManager().destroyLoader(CHECKOUT_LOADER);
        mCheckoutInfoContainer.setVisibility(View.VISIBLE);
        // 清除表单数据，防止表单数据重复显示
        removeFormData();
        // 设置表单数据，转化成json string
        setFormData(data.json);
        setFormJson();
    }

    @Override
    public void onLoaderReset(Loader<CheckoutLoader.Result> arg0) {

    }

    /**
     * Only RESULT_OK results are handled. Codes 1 and 8 reload the whole form from the server,
     * while 6 and 7 update tags in place and rebuild the submit JSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle b;
            switch (requestCode) {
                case 1:
                    String selectedAddressId = data
                            .getStringExtra("com.xiaomi.shop.extra_address_id");
                    LogUtil.d(TAG, "finish from address activity:" + selectedAddressId);
                    b = new Bundle();
                    b.putString("address_id", selectedAddressId);
                    // The form is hidden until the reload finishes; onLoadFinished shows it again.
                    mContainer.setVisibility(View.GONE);
                    mBottom.setVisibility(View.GONE);
                    getLoaderManager().restartLoader(CHECKOUT_LOADER, b, this);
                    break;
                case 6:
                    String selectInvoiceType = data
                            .getStringExtra("com.xiaomi.shop.extra_invoice_type_result");
                    String selectInvoiceTypeDesc = data
                            .getStringExtra("com.xiaomi.shop.extra_invoice_type_desc_result");
                    String selectInvoiceTitle = data
                            .getStringExtra("com.xiaomi.shop.extra_invoice_title_result");

                    // Invoice choices change no amounts, so only the tag, the texts and the submit
                    // JSON are refreshed.
                    mInvoiceTypeText.setTag(selectInvoiceType);
                    mInvoiceTypeText.setText(getString(R.string.checkout_form_invoice_type_name,
                            selectInvoiceTypeDesc));
                    if (!TextUtils.isEmpty(selectInvoiceTitle)) {
                        mInvoiceDescText.setVisibility(View.VISIBLE);
                        mInvoiceDescText.setText(getString(R.string.checkout_form_invoice_type2,
                                selectInvoiceTitle));
                    } else {
                        mInvoiceDescText.setVisibility(View.GONE);
                    }
                    setFormJson();
                    break;
                case 7:
                    String selectPickupId = data
                            .getStringExtra("com.xiaomi.shop.extra_pickup_id_result");
                    String selectPaymentId = data
                            .getStringExtra("com.xiaomi.shop.extra_payment_id_result");
                    String selectPaymentDesc = data
                            .getStringExtra("com.xiaomi.shop.extra_payment_desc_result");
                    String selectShipmentId = data
                            .getStringExtra("com.xiaomi.shop.extra_shipment_id_result");
                    String selectShipmentDesc = data
                            .getStringExtra("com.xiaomi.shop.extra_shipment_desc_result");
                    String selectDeliverId = data
                            .getStringExtra("com.xiaomi.shop.extra_deliver_id_result");
                    String selectDeliverDesc = data
                            .getStringExtra("com.xiaomi.shop.extra_deliver_desc_result");

                    String shipmentAmount = data
                            .getStringExtra("com.xiaomi.shop.extra_shipment_amount_result");

                    // Result values are written to the tags even when null; only the payment text
                    // is guarded against an empty description.
                    mPaymentText.setTag(R.id.tag_checkout_pay_id, selectPaymentId);
                    mPaymentText.setTag(R.id.tag_checkout_pickup_id, selectPickupId);

                    if (!TextUtils.isEmpty(selectPaymentDesc)) {
                        mPaymentText.setText(getString(R.string.checkout_form_payment_titie_xx,
                                selectPaymentDesc));
                    }
                    mShipmentText.setTag(R.id.tag_checkout_shipment_id, selectShipmentId);
                    mShipmentText.setText(getString(R.string.checkout_form_shipment_titie_xx,
                            selectShipmentDesc));

                    mDeliverTimeText.setTag(selectDeliverId);
                    mDeliverTimeText.setText(getString(R.string.checkout_form_delivertime_titie_xx,
                            selectDeliverDesc));
                    setFormJson();

                    // The shipment amount must parse as a number. The total is recomputed locally:
                    // with mGoodPrice 100, shipment "10", coupon 5 and activity discount 0, both
                    // the footer and the bottom bar show 105.
                    if (!TextUtils.isEmpty(shipmentAmount)) {
                        mShipmentAmountText.setText(getString(R.string.rmb, shipmentAmount));

                        Double shipAmount = Double.valueOf(shipmentAmount);
                        mAmountText.setText(getString(R.string.rmb, mGoodPrice +shipAmount - mCouponPrice - mActivityPrice));
                        mCount.setText(String.format(getString(R.string.order_submit_pay_yuan,
                                mGoodPrice +shipAmount - mCouponPrice - mActivityPrice)));
                    }
                    break;
                case 8:
                    String couponCode = data.getStringExtra("com.xiaomi.shop.extra_coupon_id");
                    String couponType = data.getStringExtra("com.xiaomi.shop.extra_coupon_type");

                    // A code or type left empty keeps the coupon chosen before. The loader is
                    // restarted with the address and current submit JSON so the server can
                    // recompute the discounts.
                    if (!TextUtils.isEmpty(couponCode) && !TextUtils.isEmpty(couponType)) {
                        if (mFormInfo != null) {
                            mFormInfo.setCouponCode(couponCode);
                            mFormInfo.setCouponType(couponType);
                        }
                    }
                    setFormJson();
                    b = new Bundle();
                    b.putString("address_id", mAddressId);
                    b.putString("com.xiaomi.shop.extra_jsondata_from_checkout",
                            mOrderSubmitJsonData);
                    getLoaderManager().restartLoader(CHECKOUT_LOADER, b, this);
                    break;
            }
        }

        // Called for every request and result code, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title comes back after returning from a picker activity.
        getActivity().setTitle(R.string.title_checkout);
    }

    /**
     * Static with a weak reference, so a queued message does not keep the fragment alive; a
     * collected fragment makes the message a no-op.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<CheckoutFragment1> mFragment;

        public UIHandler(CheckoutFragment1 fragment) {
            mFragment = new WeakReference<CheckoutFragment1>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_BACKPRESS_MESSAGE:
                    CheckoutFragment1 ckfer = mFragment.get();
                    if (ckfer != null) {
                        ckfer.getActivity().onBackPressed();
                    }
                    break;
            }
        }
    }
}
