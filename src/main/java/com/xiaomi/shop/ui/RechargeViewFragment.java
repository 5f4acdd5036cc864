/*
 * Shows one recharge order fetched by a loader and lets the user pay for it or cancel it. The
 * order id comes from the fragment arguments in onCreateView. onActivityCreated starts the loader,
 * and its result fills the header rows in onLoadFinished and is kept in mResult for the pay
 * button. Paying sends the id, security key and price to PaymentActivity; cancelling asks for
 * confirmation, then sends the id to ShopIntentService, whose reply arrives through
 * onServiceCompleted and triggers a reload. onResume also reloads, so the status is refreshed
 * whenever the fragment comes back to the front.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.activity.PaymentActivity;
import com.xiaomi.shop.loader.RechargeViewLoader;
import com.xiaomi.shop.model.RechargeInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class RechargeViewFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RechargeViewLoader.Result> {
    private static final String TAG = "RechargeViewFragment";

    /**
     * Id passed to initLoader and checked in onCreateLoader; for any other id onCreateLoader
     * returns null.
     */
    private static final int RECHARGE_VIEW_LOADER = 0;

    private View mHeaderView;
    private View mHeaderContentView;
    private View mHeaderRechargeView;
    private View mListFooterView;

    private View mFooterTip;

    private BaseListView mListView;
    private EmptyLoadingView mLoadingView;

    private TextView mOrderIdText;
    private TextView mOrderAddTime;
    private TextView mProductName;
    private TextView mRechargeName;
    private TextView mOrderFeeText;
    private TextView mOrderFeeTextBottom;
    private TextView OrderSubtotalView;

    /**
     * Latest loader result, set in onLoadFinished and read by the pay button for the security key
     * and sell price.
     */
    private RechargeViewLoader.Result mResult;

    /**
     * Order id from the fragment arguments, passed to the loader, the payment screen and the
     * cancel request; it stays null if no arguments were given.
     */
    private String mOrderId;

    private TextView mOrderStatusText;

    private ImageView mCancelImage;

    private Button mPayButton;

    private View mActionContainer;

    /**
     * One span instance, created in onCreateView, is reused for both the status text and the fee
     * text of a payable order.
     */
    private TextAppearanceSpan mHighlightTextAppearanceSpan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_view_fragment, container, false);
        mListView = (BaseListView) v.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) v.findViewById(R.id.loading);

        mHeaderView = inflater.inflate(R.layout.order_view_header, null, false);
        mHeaderContentView = inflater.inflate(R.layout.order_view_header_content, null, false);
        mListFooterView = inflater.inflate(R.layout.order_view_footer, null, false);

        mHeaderRechargeView = inflater.inflate(R.layout.recharge_view_header, null, false);
        mFooterTip = inflater.inflate(R.layout.recharge_view_footer_tip, null, false);

        // The three headers are added in this order, so they appear above the list in this order;
        // none of them is selectable.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.addHeaderView(mHeaderRechargeView, null, false);
        mListView.addHeaderView(mHeaderContentView, null, false);

        // This footer uses the plain overload and so stays selectable, unlike the tip footer added
        // after it.
        mListView.addFooterView(mListFooterView);
        mListView.addFooterView(mFooterTip, null, false);
        mListView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_item_padding), 0, getResources().getDimensionPixelSize(
                R.dimen.list_item_padding), 0);
        // With no adapter the list shows only its headers and footers; they are added before
        // setAdapter, which older ListView versions require.
        mListView.setAdapter(null);

        mOrderIdText = (TextView) v.findViewById(R.id.order_id);

        mOrderStatusText = (TextView) v.findViewById(R.id.order_status);
        OrderSubtotalView = (TextView) v.findViewById(R.id.order_fee_subtotal);
        mProductName = (TextView) v.findViewById(R.id.recharge_view_product_name);
        mRechargeName = (TextView) v.findViewById(R.id.recharge_view_recharge_name);
        mOrderFeeText = (TextView) v.findViewById(R.id.order_fee);
        mOrderFeeTextBottom = (TextView) v.findViewById(R.id.order_fee_bottom);
        mOrderAddTime = (TextView) v.findViewById(R.id.add_time);
        mPayButton = (Button) v.findViewById(R.id.pay_btn);
        mCancelImage = (ImageView) v.findViewById(R.id.cancel_btn);

        mActionContainer = v.findViewById(R.id.action_container);

        mHighlightTextAppearanceSpan = new TextAppearanceSpan(getActivity(), R.style.TextAppearance_Notice_Medium);

        // Reads the order id now, before onActivityCreated creates the loader that needs it.
        handleIntent();

        // Header and footer rows stay hidden until the first result arrives in onLoadFinished;
        // nothing in this class shows the subtotal row again.
        setMainUIVisibility(View.GONE);
        OrderSubtotalView.setVisibility(View.GONE);
        return v;
    }

    /**
     * Takes the order id from the fragment arguments, not from an Intent; without arguments
     * mOrderId stays null.
     */
    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrderId = bundle.getString("com.xiaomi.shop.extra_payment_order_id");
        }
        LogUtil.d(TAG, mOrderId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On the first call initLoader creates the loader through onCreateLoader; a loader already
        // held under the same id is reused instead.
        getLoaderManager().initLoader(RECHARGE_VIEW_LOADER, null, this);
        mPayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Direct payment: the price comes from the loaded recharge info and the payment
                // URL from HostManager.
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.setAction("com.xiaomi.shop.action_direct");
                intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
                intent.putExtra("com.xiaomi.shop.extra_payment_security_key", mResult.mSecurityKey);
                intent.putExtra("com.xiaomi.shop.extra_payment_fee", mResult.mRechargeInfo.getSellPriceValue());

                intent.putExtra("com.xiaomi.ship.extra_payment_url", HostManager.getRechargeAlipay());

                getActivity().startActivity(intent);
                // The loader is reset after leaving for payment; onResume reloads it when the user
                // comes back, so the order's status after payment is shown.
                mLoader.reset();
            }

        });

        // Cancelling needs confirmation: only the dialog's negative button, which carries the OK
        // label, sends the request.
        mCancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseAlertDialog dialog = new BaseAlertDialog(getActivity());
                dialog.setMessage(R.string.order_ask_cancel);
                dialog.setNegativeButton(R.string.dialog_ask_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View viewDialog) {
                        // The cancel runs in ShopIntentService, and its result comes back through
                        // onServiceCompleted.
                        Intent intent = new Intent(getActivity(), ShopIntentService.class);
                        intent.setAction("com.xiaomi.shop.action_cancel_recharge");
                        intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
                        getActivity().startService(intent);
                    }
                });
                dialog.setPositiveButton(R.string.dialog_ask_cancel, null);
                dialog.show();
            }
        });
    }

    /**
     * Handles only the cancel-recharge action and ignores the rest. A missing result extra counts
     * as failure. On success the loader reloads, so the order is shown again with its current
     * status.
     */
    public void onServiceCompleted(String action, Intent intent) {
        if (TextUtils.equals("com.xiaomi.shop.action_cancel_recharge", action)) {
            boolean isSuccess = intent.getBooleanExtra("com.xiaomi.shop.result", false);
            if (isSuccess) {
                ToastUtil.show(getActivity(), R.string.order_cancel);
                mLoader.reload();
            } else {
                ToastUtil.show(getActivity(), R.string.order_cancel_err);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLoader is set in onCreateLoader; the null check covers a resume before the loader
        // exists.
        if (mLoader != null) {
            mLoader.reload();
        }
    }

    /**
     * Shows or hides all five header and footer views together; the list has no other rows.
     */
    private void setMainUIVisibility(int visibility) {
        mHeaderView.setVisibility(visibility);
        mHeaderContentView.setVisibility(visibility);
        mHeaderRechargeView.setVisibility(visibility);
        mListFooterView.setVisibility(visibility);
        mFooterTip.setVisibility(visibility);
    }

    @Override
    public Loader<RechargeViewLoader.Result> onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        // The result of PaymentAlipay.isMobileSecurePayExist decides whether the loader fetches a
        // security key, which the pay button later passes on. The loading view becomes the
        // loader's progress display.
        if (id == RECHARGE_VIEW_LOADER) {
            mLoader = new RechargeViewLoader(getActivity(), mOrderId);
            if (PaymentAlipay.isMobileSecurePayExist(getActivity())) {
                ((RechargeViewLoader) mLoader).setNeedSecurityKey(true);
            } else {
                ((RechargeViewLoader) mLoader).setNeedSecurityKey(false);
            }
            ((RechargeViewLoader) mLoader).setProgressNotifiable(mLoadingView);
            loader = mLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<RechargeViewLoader.Result> loader, RechargeViewLoader.Result data) {
        FragmentActivity activity = getActivity();
        // Stores the result for the pay button before filling the views.
        mResult = data;
        RechargeInfo rechargeInfo = data.mRechargeInfo;
        mProductName.setText(rechargeInfo.getProductName());
        mRechargeName.setText(activity.getString(R.string.recharge_number_title, rechargeInfo.getRechargeName()));
        String status = rechargeInfo.getOrderStatusInfo();
        String fee = rechargeInfo.getSellPriceStr();
        // Both formatted strings end with the inserted value, and the span offsets below depend on
        // that.
        SpannableStringBuilder statusSpan = new SpannableStringBuilder(activity.getString(R.string.order_view_status, status));
        SpannableStringBuilder feeSpan = new SpannableStringBuilder(activity.getString(R.string.order_view_fee, fee));
        mOrderIdText.setText(rechargeInfo.getOrderId());
        mOrderAddTime.setText(Utils.DateTime.formatTime(getActivity(), mResult.mRechargeInfo.getAddTime()));

        // The actions are hidden first, so a reload after paying or cancelling leaves them hidden
        // unless the order is still in status 1.
        mCancelImage.setVisibility(View.GONE);
        mActionContainer.setVisibility(View.GONE);
        // Only orders in status 1 can still be paid or cancelled
        if (1 == mResult.mRechargeInfo.getOrderStatus()) {
            mActionContainer.setVisibility(View.VISIBLE);
            mCancelImage.setVisibility(View.VISIBLE);
            // The status span covers exactly the status text at the end of the string. The fee
            // span starts one character earlier: if the fee text is 10 characters long and fee is
            // "12.5", the span covers indices 5 to 10, which is the fee plus the character before
            // it.
            statusSpan.setSpan(mHighlightTextAppearanceSpan, statusSpan.length() - status.length(), statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            feeSpan.setSpan(mHighlightTextAppearanceSpan, feeSpan.length() - fee.length() - 1, feeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mOrderFeeText.setText(feeSpan);
        mOrderFeeTextBottom.setText(feeSpan);
        mOrderStatusText.setText(statusSpan);
        // Headers and footers become visible only now, after every field has been filled.
        setMainUIVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<RechargeViewLoader.Result> loader) {
    }

}
