/*
 * Checks how the payment of one recharge order ended and acts on the result. The order id and a
 * flag saying whether the user confirmed the result come from the arguments. onActivityCreated
 * then starts a loader for that order's record. onLoadFinished maps the record's order status to
 * paid, failed or unknown, and onPaymentStatusQueryCompleted acts on it: paid opens the order list
 * and finishes. Failed shows a failure text and help button when the user confirmed the result,
 * and otherwise also opens the order list. Unknown shows a message containing the order id.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.RechargeViewLoader;
import com.xiaomi.shop.model.RechargeInfo;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class RechargeResultFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<RechargeViewLoader.Result> {
	/**
	 * The three values mStatus can take; it starts as unknown and is reset to unknown on each
	 * result.
	 */
	public static final int PAYMENT_STATUS_OK = 0;
    public static final int PAYMENT_STATUS_FIALED = 1;
    public static final int PAYMENT_STATUS_UNKNOWN = 2;
    private static final int RECHARGE_LOADER = 0;
	private TextView mPaymentResult;
	private Button mPaymentExplainBtn;
	private EmptyLoadingView mLoadingView;

    /**
     * Read from the arguments with a default of false; it matters only in the failed branch.
     */
    private boolean mUserConfirmResult;
	private int mStatus = PAYMENT_STATUS_UNKNOWN;
	private String mOrderId;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_progress_fragment, container, false);
        mPaymentResult = (TextView) v.findViewById(R.id.payment_result);
        mPaymentExplainBtn = (Button) v.findViewById(R.id.payment_explain_btn);
        mLoadingView = (EmptyLoadingView) v.findViewById(R.id.loading);
        // Read here, before onActivityCreated creates the loader that needs mOrderId; without
        // arguments the activity is finished but the view is still returned.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrderId = bundle.getString("com.xiaomi.shop.extra_payment_order_id");
            mUserConfirmResult = bundle.getBoolean("com.xiaomi.shop.extra_payment_user_confirm_result", false);
        }
        else {
            getActivity().finish();
        }
        return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(RECHARGE_LOADER,null,this);
	}
	private void onPaymentStatusQueryCompleted() {
        // Hidden first, so the button shows only in the failed-and-confirmed branch below.
        mPaymentExplainBtn.setVisibility(View.GONE);
        if (mStatus == PAYMENT_STATUS_OK) {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.setAction("com.xiaomi.shop.view.recharge");
            intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
            // REORDER_TO_FRONT brings an existing order list activity forward instead of stacking
            // a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            getActivity().finish();
        }
        else if (mStatus == PAYMENT_STATUS_FIALED) {
            // A confirmed failure keeps the user here with an explanation, and an unconfirmed one
            // is handled like success by opening the order list.
            if (mUserConfirmResult) {
                mPaymentResult.setText(R.string.payment_fail_text);
                mPaymentExplainBtn.setVisibility(View.VISIBLE);
                mPaymentExplainBtn.setText(R.string.payment_fail_explain);
                mPaymentExplainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The help page opens in whichever app handles ACTION_VIEW for this URI.
                        Uri uri = Uri.parse("http://faq.example/?note/view/19.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                });
            }
            else {
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.setAction("com.xiaomi.shop.view.recharge");
                intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                getActivity().finish();
            }
        }
        else {
            // Reached for a null result, a missing record, or any order status outside 1 to 4, for
            // example 0 or 5.
            mPaymentResult.setText(getActivity().getString(R.string.order_pay_state_unknown, mOrderId));
        }
    }
	@Override
	public Loader<RechargeViewLoader.Result> onCreateLoader(int id, Bundle bundle) {
		BaseLoader loader = null;
		if(id==RECHARGE_LOADER){
			mLoader = new RechargeViewLoader(getActivity(), mOrderId);
			((RechargeViewLoader) mLoader).setNeedSecurityKey(false);
			mLoader.setNeedDatabase(false);
			mLoader.setProgressNotifiable(mLoadingView);
			loader = mLoader;
		}
		// Returns null for any other id; this fragment only ever initialises RECHARGE_LOADER.
		return loader;
	}
	@Override
	public void onLoadFinished(Loader<RechargeViewLoader.Result> loader, RechargeViewLoader.Result result) {
		// Resetting first means a result without a record cannot leave an earlier status in place.
		mStatus = PAYMENT_STATUS_UNKNOWN;
        if (result != null) {
        	RechargeInfo info = result.mRechargeInfo;
            if (info != null) {
                int orderStatus = info.getOrderStatus();
                // order states 2, 3 and 4 count as paid, 1 as failed
                if (orderStatus == 2 ||
                		orderStatus == 4 ||
                		orderStatus == 3) {
                    mStatus = PAYMENT_STATUS_OK;
                }
                else if (orderStatus == 1) {
                    mStatus = PAYMENT_STATUS_FIALED;
                }
            }
        }
        // Called on every delivery; for example order status 3 sets paid here, so the order list
        // is opened and this activity finishes.
        onPaymentStatusQueryCompleted();
	}
	@Override
	public void onLoaderReset(Loader<RechargeViewLoader.Result> arg0) {
	}
}
