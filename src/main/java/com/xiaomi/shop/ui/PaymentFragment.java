/*
 * Shows one order's details and lets the user pay for it by Alipay or UnionPay. onCreateView reads
 * the order id from the arguments and builds both payment helpers. onActivityCreated then starts a
 * loader whose result fills the order table, passes the order to the helpers and fills the
 * pay-mode spinner. A spinner selection sets the mode and its key, and the pay button dispatches
 * on them to the Alipay client, the Alipay web page or UPPay.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.PaymentActivity;
import com.xiaomi.shop.adapter.PayModeSpinnerAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.PaymentInfoLoader;
import com.xiaomi.shop.model.Order;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.util.UserClickStatistic;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class PaymentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<PaymentInfoLoader.Result> {
    
    /**
     * The same id is used by initLoader and by the check in onCreateLoader.
     */
    private static final int ORDER_INFO_LOADER = 0;
    
    private static final int PAY_MODE_ALIPAY = 1;
    private static final int PAY_MODE_UPPAY = 2;
    
    /**
     * Defaults to Alipay until the spinner reports a selection; mPayModeKey stays null until then.
     */
    private int mPayMode = PAY_MODE_ALIPAY;
    private String mPayModeKey;
    private Order mOrder;
    
    private String mOrderId;
    
    private View mPayActionContainer;
    private Spinner mPayTypeSpinner;
    private PayModeSpinnerAdapter mPayTypeAdapter;
    private Button mPayButton;
    private EmptyLoadingView mLoadingView;
    private OrderLayout mOrderLayout;
    
    private PaymentAlipay mPaymentAlipay;
    private PaymentUPPay mPaymentUPPay;
    
    private View.OnClickListener mPayButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click is counted before dispatching, whatever mode is active.
            UserClickStatistic.addOne("SHOPPING_PAY", "", "DO");
            if (mPayMode == PAY_MODE_ALIPAY) {
                // With the secure pay client installed, the key flow runs; otherwise the order
                // goes straight to the Alipay web page, using the loaded order's id and fee.
                if (PaymentAlipay.isMobileSecurePayExist(getActivity())) {
                    mPaymentAlipay.startAliMSP(mPayModeKey, HostManager.getAlipay());
                }
                else {
                    mPaymentAlipay.
                        startWebPayment(HostManager.getAlipay(), 
                        mOrder.getOrderId(), 
                        mOrder.getFee(), 
                        "alipay");
                }
            }
            else if (mPayMode == PAY_MODE_UPPAY) {
                mPaymentUPPay.startUPPay(mPayModeKey);
            }
        }
        
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_info_fragment, container, false);
        mPayActionContainer = v.findViewById(R.id.pay_action_container);
        mPayTypeSpinner = (Spinner) v.findViewById(R.id.pay_type);
        mPayTypeAdapter = new PayModeSpinnerAdapter(getActivity());
        mPayTypeSpinner.setAdapter(mPayTypeAdapter);
        mPayTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The mode is chosen by comparing the item's display value with the localized
                // Alipay and UnionPay strings. A value matching neither keeps the previous mode,
                // while the key is updated either way.
                String modeValue = 
                    mPayTypeAdapter.getItem(position).mModeValue;
                mPayModeKey = 
                        mPayTypeAdapter.getItem(position).mModeKey;
                if (TextUtils.equals(modeValue, 
                        getActivity().getString(R.string.pay_alipay))) {
                    mPayMode = PAY_MODE_ALIPAY;
                } else if (TextUtils.equals(modeValue,
                        getActivity().getString(R.string.pay_uppay))) {
                    mPayMode = PAY_MODE_UPPAY;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clearing the selection falls back to Alipay but keeps the last key.
                mPayMode = PAY_MODE_ALIPAY;
            }
            
        });
        mPayButton = (Button) v.findViewById(R.id.pay_btn);
        mPayButton.setOnClickListener(mPayButtonClickListener);
        
        mLoadingView = (EmptyLoadingView) v.findViewById(R.id.loading);
        mOrderLayout = (OrderLayout) v.findViewById(R.id.order_table);
        
        // Hidden until the loader delivers an order.
        mOrderLayout.setVisibility(View.GONE);
        
        // Without arguments there is no order to pay, so the host activity is closed.
        Bundle bunlde = getArguments();
        if(bunlde != null) {
            mOrderId = bunlde.getString("com.xiaomi.shop.extra_payment_order_id");
        }else{
            getActivity().finish();
        }
        
        // Both helpers need a PaymentActivity host. Passing this lets PaymentAlipay ignore
        // messages while the fragment is hidden.
        mPaymentAlipay = new PaymentAlipay((PaymentActivity)getActivity(), this);
        mPaymentUPPay = new PaymentUPPay((PaymentActivity)getActivity(), this);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(ORDER_INFO_LOADER, null, this);
    }

    @Override
    public Loader<PaymentInfoLoader.Result> onCreateLoader(int id, Bundle args) {
        BaseLoader mLoader = null;
        if (id == ORDER_INFO_LOADER) {
            // The loader is kept in the inherited field and also returned; it reports progress
            // through the loading view and skips the database.
            this.mLoader = new PaymentInfoLoader(getActivity(), mOrderId);
            this.mLoader.setProgressNotifiable(mLoadingView);
            this.mLoader.setNeedDatabase(false);
            mLoader = this.mLoader;
        }
        return mLoader;
    }
    
    /**
     * Delegates to the UnionPay helper for its order info string.
     */
    public String uppayResult() {
        return mPaymentUPPay.getOrderInfo();
    }

    @Override
    public void onLoadFinished(Loader<PaymentInfoLoader.Result> loader, PaymentInfoLoader.Result data) {
        // Pay actions are hidden on each load and shown again only for a payable order.
        mPayActionContainer.setVisibility(View.GONE);
        if (data.mOrderInfo != null) {
            mOrderLayout.setVisibility(View.VISIBLE);
            mOrder = data.mOrderInfo;
            mOrderLayout.fillOrderTable(mOrder);
            // only orders waiting for payment can be paid
            if (mOrder.getOrderStatus() == 3) {
                mPayActionContainer.setVisibility(View.VISIBLE);
            }
            // Both helpers get the order id so later pay calls use this order; only Alipay also
            // needs the fee.
            mPaymentAlipay.setOrderInfo(mOrder.getOrderId(), mOrder.getFee());
            mPaymentUPPay.setOrderInfo(mOrder.getOrderId());
        }
        // A null or empty mode list leaves the adapter's current items in place.
        if (data.mPayModeList != null && data.mPayModeList.size() > 0) {
            mPayTypeAdapter.updateData(data.mPayModeList);
        }
    }

    /**
     * Nothing is released here; the fragment keeps the last loaded order and views.
     */
    @Override
    public void onLoaderReset(Loader<PaymentInfoLoader.Result> loader) {
    }

}
