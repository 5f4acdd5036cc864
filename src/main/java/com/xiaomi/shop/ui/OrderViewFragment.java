/*
 * Shows the details of one order and lets the user pay for it, cancel it, track its delivery or
 * reach its pickup point. The order id comes from the fragment arguments. The action string passed
 * to setAction decides which of two loaders fetches the data: a repair-order loader or the
 * order-info loader. Each loader's finish callback fills the list headers, the footer and the
 * product adapter. The click listeners then read state those callbacks leave behind: mPickupInfo,
 * mExpressId and the loader references. setAction must be called before onActivityCreated, because
 * both that method and the callbacks read mAction to choose the repair path.
 */
package com.xiaomi.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.activity.PaymentActivity;
import com.xiaomi.shop.adapter.OrderViewProductAdapter;
import com.xiaomi.shop.loader.OrderInfoLoader;
import com.xiaomi.shop.loader.RepairOrderLoader;
import com.xiaomi.shop.model.Order;
import com.xiaomi.shop.util.BaiduMap;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

public class OrderViewFragment extends BaseFragment {
    private static final String TAG = "OrderViewFragment";

    /**
     * Repair track timestamps arrive in seconds, and this factor turns them into the milliseconds
     * that Time.set expects.
     */
    private static final int MILLSECONDS = 1000;
    /**
     * Loader ids. Each callback object builds a loader only for its own id and returns null for
     * any other id.
     */
    private static final int ORDER_INFO_LOADER = 0;
    private static final int REPAIR_ORDER_LOADER = 1;

    private BaseListView mListView;
    private View mListFooterView;
    private View mHeaderContentView;
    private View mActionContainer;
    private View mHeaderView;
    private View mExpressView;
    private EmptyLoadingView mLoadingView;
    private TextView mOrderIdText;
    private TextView mOrderStatusText;
    private TextView mOrderInformationTitle;
    private TextView mOrderFeeText;
    private TextView mOrderFeeTextBottom;
    private TextView mOrderFeeSubtotalText;
    private TextView mOrderAddTime;
    private TextView mOrderInvoiceText;
    private TextView mPickupPersonInvoiceText;
    /**
     * Read from the arguments in handleIntent. It is then passed to both loaders, the payment
     * intent and the cancel service request.
     */
    private String mOrderId;
    private LinearLayout mStatusListView;
    private LinearLayout mReceiveInfoView;
    private TextView mReceiveAddressText;
    private TextView mPickupAddressText;
    private View mPickupTelView;
    private TextView mPickupTelText;
    private LinearLayout mPickupPersonInfoView;
    private TextView mPickupPersonNameText;
    private TextView mReceiveTimeText;
    private TextView mReceiveTimeLabel;
    private OrderViewProductAdapter mAdapter;
    private View mPickupAddressView;
    private Button mPayButton;
    private ImageView mCancelImage;
    /**
     * Set only when the order has exactly one delivery order, and handed to the express fragment
     * when the express row is clicked.
     */
    private String mExpressId;
    /**
     * Built once in onCreateView and reused to highlight both the status and the fee when payment
     * is still possible.
     */
    private TextAppearanceSpan mHighlightTextAppearanceSpan;
    /**
     * When this equals the repair-list action, the repair loader is used and the address and
     * pickup block is never filled.
     */
    private String mAction;
    /**
     * Notified before the payment screen opens and after a cancel succeeds, so the host can
     * refresh its own order data.
     */
    private OnOrderStatusChangedListener mOrderStatusListener;
    private RepairOrderLoader mRepairLoader;
    private OrderInfoLoader mLoader;
    /**
     * Kept from the latest order-info load so the pickup address and phone click listeners can use
     * it later.
     */
    private Order.PickupInfo mPickupInfo;
    private Order.OrderExpress mExpress;

    /**
     * Implemented by the host to learn that this order's status may have changed through payment
     * or cancellation.
     */
    public interface OnOrderStatusChangedListener {
        void onOrderStatusChanged();
    }

    public void setOrderStatusListener(OnOrderStatusChangedListener listener) {
        mOrderStatusListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The header, header content and footer start hidden and are made visible only when a load
        // finishes with order data.
        View view = inflater.inflate(R.layout.order_view_fragment, container, false);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mHeaderView = inflater.inflate(R.layout.order_view_header, null, false);
        mHeaderView.setVisibility(View.GONE);
        mHeaderContentView = inflater.inflate(R.layout.order_view_header_content, null, false);
        mHeaderContentView.setVisibility(View.GONE);
        mListFooterView = inflater.inflate(R.layout.order_view_footer, null, false);
        mListFooterView.setVisibility(View.GONE);
        // Headers and the footer are added here, before onActivityCreated sets the adapter.
        // Passing false as the selectable flag keeps the header rows from being clickable.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.addHeaderView(mHeaderContentView, null, false);
        mListView.addFooterView(mListFooterView);
        // Adds only horizontal padding, so the list content is inset on the left and right.
        mListView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_item_padding), 0, getResources().getDimensionPixelSize(R.dimen.list_item_padding), 0);
        mOrderIdText = (TextView) view.findViewById(R.id.order_id);
        mOrderStatusText = (TextView) view.findViewById(R.id.order_status);
        mOrderInformationTitle = (TextView) view.findViewById(R.id.order_information);
        mOrderFeeText = (TextView) view.findViewById(R.id.order_fee);
        // The subtotal text lives inside the header view, so it is looked up there and not through
        // the fragment root.
        mOrderFeeSubtotalText = (TextView) mHeaderView.findViewById(R.id.order_fee_subtotal);
        mOrderFeeTextBottom = (TextView) view.findViewById(R.id.order_fee_bottom);
        mExpressView = view.findViewById(R.id.order_express_info);
        mOrderAddTime = (TextView) view.findViewById(R.id.add_time);
        mStatusListView = (LinearLayout) view.findViewById(R.id.status_list);
        mReceiveInfoView = (LinearLayout) view.findViewById(R.id.receive_info);
        mPickupPersonInfoView = (LinearLayout) view.findViewById(R.id.pickup_person_info);
        mPickupPersonNameText = (TextView) view.findViewById(R.id.pickup_person_name);
        mReceiveAddressText = (TextView) view.findViewById(R.id.receive_address);
        mReceiveTimeText = (TextView) view.findViewById(R.id.receive_time);
        mReceiveTimeLabel = (TextView) view.findViewById(R.id.receive_time_label);
        mOrderInvoiceText = (TextView) view.findViewById(R.id.invoice_info);
        mPickupPersonInvoiceText = (TextView) view.findViewById(R.id.pickup_person_invoice_info);
        mPayButton = (Button) view.findViewById(R.id.pay_btn);
        mCancelImage = (ImageView) view.findViewById(R.id.cancel_btn);
        mActionContainer = view.findViewById(R.id.action_container);
        mPickupAddressView = view.findViewById(R.id.pickup_address_info);
        mPickupTelView = view.findViewById(R.id.pickup_tel_info);
        mPickupAddressText = (TextView) view.findViewById(R.id.pickup_address_text);
        mPickupTelText = (TextView) view.findViewById(R.id.pickup_tel_text);
        mHighlightTextAppearanceSpan =
                new TextAppearanceSpan(getActivity(), R.style.TextAppearance_Notice_Medium);
        // The order id must be read here, because the loaders created later in onActivityCreated
        // copy it when they are built.
        handleIntent();
        return view;
    }


    /**
     * If there are no arguments, mOrderId stays null and the loaders get a null order id.
     */
    private void handleIntent() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            mOrderId = bundle.getString("com.xiaomi.shop.extra_payment_order_id");
        }
        LogUtil.d(TAG, mOrderId);
    }

    public void setAction(String action) {
        mAction = action;
    }


    private LoaderManager.LoaderCallbacks<OrderInfoLoader.Result> mOrderInfoCallback =
            new LoaderManager.LoaderCallbacks<OrderInfoLoader.Result>() {

        // Stores the new loader in mLoader as well, so the pay button and onResume can reset or
        // reload the same instance. Load progress is shown through mLoadingView.
        @Override
        public Loader onCreateLoader(int id, Bundle arg1) {
            Loader loader = null;
            if (id == ORDER_INFO_LOADER) {
                mLoader = new OrderInfoLoader(getActivity());
                mLoader.setNeedSecurityKeyTask(false);
                mLoader.setOrderId(mOrderId);
                mLoader.setProgressNotifiable(mLoadingView);
                loader = mLoader;
            }
            return loader;
        }

        // A result counts as a success only when both the result and its mOrderInfo are non-null.
        // Anything else puts an error message into the loading view.
        @Override
        public void onLoadFinished(Loader<OrderInfoLoader.Result> loader,
                OrderInfoLoader.Result result) {
            LogUtil.d(TAG, "info loaded.");
            if (result != null && result.mOrderInfo != null) {
                mHeaderView.setVisibility(View.VISIBLE);
                mHeaderContentView.setVisibility(View.VISIBLE);
                mListFooterView.setVisibility(View.VISIBLE);
                // The pay container and the cancel image are hidden first and shown again only if
                // the next-steps list asks for them. This way a reload after a payment or cancel
                // does not leave stale buttons.
                mActionContainer.setVisibility(View.GONE);
                mCancelImage.setVisibility(View.GONE);
                Activity activity = getActivity();
                mAdapter.updateData(result.mOrderInfo.getProductList());
                mOrderIdText.setText(result.mOrderInfo.getOrderId());
                mOrderInvoiceText.setText(result.mOrderInfo.getInvoiceInfo());
                mOrderAddTime.setText(Utils.DateTime.formatTime(getActivity(), result.mOrderInfo.getAddTime()));
                // Only the repair path adds track rows. Clearing here keeps rows from a repair
                // load out of this view.
                mStatusListView.removeAllViews();
                mPickupInfo = result.mOrderInfo.getPickupInfo();
                // The delivery and pickup details are filled only outside the repair-list action.
                if (!TextUtils.equals(mAction, "com.xiaomi.shop.my_repair_list")) {
                    // With no pickup info the order is shown as a delivery to the consignee's
                    // address; otherwise the pickup point's address and phone are shown instead.
                    if (mPickupInfo == null) {
                        mPickupAddressView.setVisibility(View.GONE);
                        mPickupPersonInfoView.setVisibility(View.GONE);
                        mPickupTelView.setVisibility(View.GONE);
                        mReceiveInfoView.setVisibility(View.VISIBLE);
                        // The template gets, in order: province, city, district, the trimmed
                        // street address, the consignee, and the phone formatted by
                        // Utils.PhoneFormat.
                        mReceiveAddressText.setText(activity.getString(R.string.order_view_address,
                                result.mOrderInfo.getProvince(),
                                result.mOrderInfo.getCity(),
                                result.mOrderInfo.getDistrict(),
                                result.mOrderInfo.getConsigneeAddress().trim(),
                                result.mOrderInfo.getConsignee(),
                                Utils.PhoneFormat.valueOf(result.mOrderInfo.getConsigneePhone())));
                        mReceiveTimeText.setText(activity.getString(R.string.order_view_address_time, result.mOrderInfo.getDeliveryTime().trim()));
                    } else {
                        mReceiveInfoView.setVisibility(View.GONE);
                        mPickupAddressView.setVisibility(View.VISIBLE);
                        mPickupPersonInfoView.setVisibility(View.VISIBLE);
                        mPickupTelView.setVisibility(View.VISIBLE);
                        mPickupPersonNameText.setText(result.mOrderInfo.getConsignee() + " " + Utils.PhoneFormat.valueOf(result.mOrderInfo.getConsigneePhone()));
                        mPickupPersonInvoiceText.setText(result.mOrderInfo.getInvoiceInfo());
                        mPickupAddressText.setText(mPickupInfo.mPickupAddress);
                        mPickupTelText.setText(mPickupInfo.mPickupTel);
                    }
                    // When this flag is set, the delivery time is hidden and the address text is
                    // replaced with the raw address, the consignee and the unformatted phone. It
                    // runs after the pickup branch, so it overrides whatever that branch wrote.
                    if (result.mOrderInfo.isMihomeBuy()) {
                        mReceiveTimeText.setVisibility(View.GONE);
                        mReceiveTimeLabel.setVisibility(View.GONE);
                        mReceiveAddressText.setText(result.mOrderInfo.getConsigneeAddress() + "\n"
                                + result.mOrderInfo.getConsignee() + " " + result.mOrderInfo.getConsigneePhone());
                    }
                }
                // The express row is filled only when there is exactly one delivery order and its
                // express has both a name and a serial number. With zero or several delivery
                // orders, the row keeps whatever state it already had.
                if (result.mOrderInfo.getDeliverOrderList() != null
                        && result.mOrderInfo.getDeliverOrderList().size() == 1) {
                    mExpressId = result.mOrderInfo.getDeliverOrderList().get(0).mDeliverId;
                    Order.OrderExpress express = result.mOrderInfo.getDeliverOrderList().get(0).mDeliveExpress;
                    if (express != null && !TextUtils.isEmpty(express.mExpressName)
                            && !TextUtils.isEmpty(express.mExpressSN)) {
                        LogUtil.d(TAG, "express:" + express.toString());
                        mExpressView.setVisibility(View.VISIBLE);
                        TextView text = (TextView) mExpressView.findViewById(R.id.order_express_text);
                        text.setText(express.mExpressName);
                        TextView snText = (TextView) mExpressView.findViewById(R.id.order_express_sn);
                        snText.setText(express.mExpressSN);
                        ImageView image = (ImageView) mExpressView.findViewById(R.id.arrow_right);
                        // The row is enabled so its click listener can open the express fragment
                        // for mExpressId.
                        mExpressView.setEnabled(true);
                        image.setVisibility(View.VISIBLE);
                    }
                }
                // For orders with this flag, the express row is hidden even if the block above
                // just showed it.
                if (result.mOrderInfo.isMihomeBuy()) {
                    mExpressView.setVisibility(View.GONE);
                }

                // The highlight span below assumes the status text sits at the end of the
                // formatted string. For example, a 12-character result ending in a 4-character
                // status gives a span from 8 to 12.
                SpannableStringBuilder orderStatusSB = new SpannableStringBuilder(activity.getString(
                        R.string.order_view_status, result.mOrderInfo.getOrderStatusInfo()));
                // The fee is formatted once, and the same builder is later set on both the top and
                // the bottom fee views.
                String orderFee = Utils.Money.valueOf(result.mOrderInfo.getFee());

                SpannableStringBuilder orderFeeSB = new SpannableStringBuilder(activity.getString(
                        R.string.order_view_fee, orderFee));

                // With a null next-steps list, both the pay container and the cancel image stay
                // hidden.
                ArrayList<String> nextlist = result.mOrderInfo.getNexts();
                if (nextlist != null) {
                    for (String next : nextlist) {
                        if ("PAY_MONEY".equals(next)) {
                            mActionContainer.setVisibility(View.VISIBLE);
                            orderStatusSB.setSpan(mHighlightTextAppearanceSpan,
                                    orderStatusSB.length()
                                            - result.mOrderInfo.getOrderStatusInfo().length(),
                                    orderStatusSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The fee span starts one character before the formatted amount. For a
                            // builder of length 10 and a 5-character fee it covers positions 4 to
                            // 10.
                            orderFeeSB.setSpan(mHighlightTextAppearanceSpan, orderFeeSB.length()
                                    - orderFee.length() - 1, orderFeeSB.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if ("CANCLE_ORDER".equals(next)) {
                            mCancelImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                mOrderFeeText.setText(orderFeeSB);
                // The subtotal template takes the original price, the reduction and the shipment
                // expense, in that order.
                mOrderFeeSubtotalText.setText(getString(R.string.order_fee_subtotal_text,
                        result.mOrderInfo.getOriginalPrice(), result.mOrderInfo.getReducePrice(),
                        result.mOrderInfo.getShipmentExpense()));
                mOrderFeeTextBottom.setText(orderFeeSB);
                mOrderStatusText.setText(orderStatusSB);
            } else {
                // Falls back to the generic order_err text when there is no result or the result
                // carries no error message.
                if (result == null || TextUtils.isEmpty(result.mOrderError)) {
                    mLoadingView.setEmptyText(R.string.order_err);
                } else {
                    mLoadingView.setEmptyText(result.mOrderError);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<OrderInfoLoader.Result> arg0) {
        }
    };

    private LoaderManager.LoaderCallbacks<RepairOrderLoader.Result> mRepairOrderCallback =
            new LoaderManager.LoaderCallbacks<RepairOrderLoader.Result>() {

        // Unlike the order-info loader, this one gets no security-key setting. It is stored in
        // mRepairLoader for the pay button and onResume.
        @Override
        public Loader onCreateLoader(int id, Bundle arg1) {
            Loader loader = null;
            if (id == REPAIR_ORDER_LOADER) {
                mRepairLoader = new RepairOrderLoader(getActivity());
                mRepairLoader.setOrderId(mOrderId);
                mRepairLoader.setProgressNotifiable(mLoadingView);
                loader = mRepairLoader;
            }
            return loader;
        }

        // In repair mode the fee and subtotal are hidden, the information title is shown, and the
        // status list is filled with the repair tracks.
        @Override
        public void onLoadFinished(Loader<RepairOrderLoader.Result> loader,
                RepairOrderLoader.Result result) {
            if (result != null && result.mOrderInfo != null) {
                mHeaderView.setVisibility(View.VISIBLE);
                mHeaderContentView.setVisibility(View.VISIBLE);
                mListFooterView.setVisibility(View.VISIBLE);
                Activity activity = getActivity();
                mAdapter.updateData(result.mOrderInfo.getProducts());
                mOrderIdText.setText(result.mOrderInfo.getOrderId());
                mOrderFeeText.setVisibility(View.GONE);
                mOrderFeeSubtotalText.setVisibility(View.GONE);
                mOrderInformationTitle.setVisibility(View.VISIBLE);
                mOrderStatusText.setText(activity.getString(R.string.order_view_status, result.mOrderInfo.getStatusString()));
                mOrderAddTime.setText(Utils.DateTime.formatTime(getActivity(), result.mOrderInfo.getAddTime()));
                // Clearing first keeps each reload from adding the same track rows twice.
                mStatusListView.removeAllViews();
                ArrayList<Order.OrderTrack> trackList = result.mOrderInfo.getTracks();
                if (trackList != null) {
                    // One Time object is reused for every track, since each pass sets it again
                    // before formatting.
                    Time time = new Time();
                    for (Order.OrderTrack orderTrack : trackList) {
                        Long timeLong = Long.parseLong(orderTrack.mTime);
                        // Tracks with a zero or negative timestamp are skipped, so no row is shown
                        // for them.
                        if (timeLong > 0) {
                            View view = LayoutInflater.from(activity).inflate(R.layout.order_view_header_item, null, false);
                            TextView text = (TextView) view.findViewById(R.id.item_text);
                            // Seconds to milliseconds: for example, 1400000000 becomes
                            // 1400000000000.
                            time.set(timeLong * MILLSECONDS);
                            text.setText(activity.getString(R.string.order_view_status_track,
                                time.format(getString(R.string.order_time_format)), orderTrack.mText));
                            mStatusListView.addView(view);
                        }
                    }
                }
            } else {
                // A repair load failure always shows the generic order_err text, with no message
                // taken from the result.
                mLoadingView.setEmptyText(R.string.order_err);
            }
        }

        @Override
        public void onLoaderReset(Loader<RepairOrderLoader.Result> arg0) {
        }
    };

    /**
     * initLoader returns either the existing loader or a new one from the callback, and that
     * reference is kept in mLoader or mRepairLoader. Both callbacks write into mAdapter, which is
     * set right after.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.equals(mAction, "com.xiaomi.shop.my_repair_list")) {
            // The repair callback never fills the receive block, so it is hidden up front.
            mReceiveInfoView.setVisibility(View.GONE);
            mRepairLoader = (RepairOrderLoader) getLoaderManager().initLoader(REPAIR_ORDER_LOADER,
                    null, mRepairOrderCallback);
            mAdapter = new OrderViewProductAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        } else {
            mLoader = (OrderInfoLoader) getLoaderManager().initLoader(ORDER_INFO_LOADER, null,
                    mOrderInfoCallback);
            mAdapter = new OrderViewProductAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
        // Opens the payment screen for this order, tells the listener, and then resets whichever
        // loader is active. The onResume reload later fetches the updated order.
        mPayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
                // The cast requires the host activity to be an OrderListActivity.
                OrderListActivity parent = (OrderListActivity) getActivity();
                if (mOrderStatusListener != null) {
                    mOrderStatusListener.onOrderStatusChanged();
                }
                parent.startActivity(intent);
                if (TextUtils.equals(mAction, "com.xiaomi.shop.my_repair_list")) {
                    mRepairLoader.reset();
                } else {
                    mLoader.reset();
                }
            }

        });
        // Asks for confirmation first. The confirm action is wired to the negative button labelled
        // dialog_ask_ok, while the positive button labelled dialog_ask_cancel only dismisses the
        // dialog.
        mCancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BaseAlertDialog dialog = new BaseAlertDialog(getActivity());
                dialog.setMessage(R.string.order_ask_cancel);
                dialog.setNegativeButton(R.string.dialog_ask_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Both buttons are disabled while the cancel request runs.
                        // onServiceCompleted enables them again when it receives the cancel
                        // action.
                        mCancelImage.setEnabled(false);
                        mPayButton.setEnabled(false);
                        // The cancel request runs in ShopIntentService with this order id. Its
                        // outcome is handled in onServiceCompleted.
                        Intent intent = new Intent(getActivity(), ShopIntentService.class);
                        intent.setAction("com.xiaomi.shop.action_cancel_order");
                        intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
                        getActivity().startService(intent);
                    }
                });
                dialog.setPositiveButton(R.string.dialog_ask_cancel, null);
                dialog.show();
            }

        });
        // Asks the host activity to show the express fragment under its tag, passing mExpressId in
        // the bundle.
        mExpressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderListActivity activity = (OrderListActivity) getActivity();
                Bundle bundle = new Bundle();
                bundle.putString("com.xiaomi.shop.extra_order_express", mExpressId);
                activity.showFragment("tag_order_express", bundle, true);
            }

        });

        // The map is opened only when pickup info exists and carries a longitude/latitude string.
        // The pickup name and address are passed along as labels.
        mPickupAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickupInfo != null && !TextUtils.isEmpty(mPickupInfo.mPickupLonLat)) {
                    BaiduMap baiduMap = new BaiduMap(getActivity());
                    baiduMap.showMapByLocation(mPickupInfo.mPickupLonLat, mPickupInfo.mPickupName, mPickupInfo.mPickupAddress);
                }
            }

        });

        // Cuts the listed number at the first separator of each kind, in this order: slash, the
        // Chinese list comma, space, then backslash. For example, "111 222/333" becomes "111 222"
        // after the slash cut and "111" after the space cut.
        mPickupTelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mPickupInfo.mPickupTel;
                if (phoneNumber != null) {
                    // Keep only the first number when several are listed
                    if (phoneNumber.contains("/")) {
                        phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf("/"));
                    }
                    if (phoneNumber.contains("、")) {
                        phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf("、"));
                    }
                    if (phoneNumber.contains(" ")) {
                        phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf(" "));
                    }
                    if (phoneNumber.contains("\\")) {
                        phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf("\\"));
                    }

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Reacts only to the cancel action, and enables both buttons again whether the cancel
     * succeeded or not.
     */
    public void onServiceCompleted(String action, Intent callbackIntent) {
        if (TextUtils.equals("com.xiaomi.shop.action_cancel_order", action)) {
            mCancelImage.setEnabled(true);
            mPayButton.setEnabled(true);
            // A missing result extra defaults to false and is treated as a failed cancel.
            if (callbackIntent.getBooleanExtra("com.xiaomi.shop.result", false)) {
                ToastUtil.show(getActivity(), R.string.order_cancel);
                OrderListActivity parent = (OrderListActivity) getActivity();
                if (mOrderStatusListener != null) {
                    mOrderStatusListener.onOrderStatusChanged();
                }
                // After a successful cancel, the host's back handling leaves this order view.
                parent.onBackPressed();
            } else {
                ToastUtil.show(getActivity(), R.string.order_cancel_err);
            }
        }
    }

    /**
     * mLoader or mRepairLoader is set in onActivityCreated from the loader that initLoader
     * returns, whether it was just created or kept from before. That is why the reference is
     * available here on every resume.
     */
    @Override
    public void onResume() {
        // Reloads on every resume, including on return from the payment screen after the pay
        // button reset the loader, so the status shown is refreshed.
        super.onResume();
        if (TextUtils.equals(mAction, "com.xiaomi.shop.my_repair_list")) {
            mRepairLoader.reload();
        } else {
            mLoader.reload();
        }
    }

}
