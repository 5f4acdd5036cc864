/*
 * Drives an Alipay payment for one order, either through the installed secure-pay client or by
 * falling back to a web payment page. startAliMSP runs a background task that asks the shop API
 * for a security key. The key comes back as a message with what 0 on the shared handler, which
 * passes it to the secure payer, and the payer's result later arrives as what 1. setOrderInfo is
 * meant to come first, since the order id and fee it stores feed both the key request and the
 * confirmation dialog. The handler holds this object only weakly.
 */
package com.xiaomi.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.PaymentActivity;
import com.xiaomi.shop.alipay.MobileSecurePayHelper;
import com.xiaomi.shop.alipay.MobileSecurePayer;
import com.xiaomi.shop.alipay.ResultChecker;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAlipay {
    
    private static final String TAG = "PaymentAlipay";
    
    /**
     * Task result code for a failed key request; the task returns -1 on success, and onPostExecute
     * turns any other value into a toast through handleCheckFailed.
     */
    private static final int ERROR_SERVER_SECURITY = 1;

    private String mOrderId;
    private double mFee;
    
    private String mRequestMode;
    private String mWebUrl;
    
    private PaymentActivity mActivity;
    private BaseFragment mFragment;
    /**
     * Shared by the key task and the secure payer, so both results come back on the looper of the
     * thread that built this object.
     */
    private AlipayCallback mHandler;
    
    /**
     * The order id starts empty and the fee zero until setOrderInfo supplies the loaded order.
     */
    public PaymentAlipay(PaymentActivity activity, BaseFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        mOrderId = "";
        mFee = 0;
        
        mHandler = new AlipayCallback(this);
    }
    
    public void setOrderInfo(String orderId, double fee) {
        mOrderId = orderId;
        mFee = fee;
    }
    
    /**
     * Starts the secure payer with a key the caller already has; if pay throws, the same order
     * falls back to the web payment page at url. The payer's result arrives on the handler as
     * message 1.
     */
    public void startAliMSPRecharge(String securityKey, String url){
        try {
            MobileSecurePayer msp = new MobileSecurePayer();
            msp.pay(securityKey, mHandler, 1, mActivity);
        }
        catch(Exception e) {
            startWebPayment(url, mOrderId, mFee, "alipay");
        }
    }
    
    /**
     * Saves the mode and the fallback URL for later steps, then fetches the security key off the
     * UI thread; no payment starts here.
     */
    public void startAliMSP(String requestMode, String url) {
        mWebUrl = url;
        mRequestMode = requestMode;
        AlipaySecurityKeyTask askt = new AlipaySecurityKeyTask();
        askt.execute();
    }
    
    /**
     * Packs the payment details into a bundle and asks the activity to show the web payment
     * fragment, passing false through to showFragment unchanged.
     */
    public void startWebPayment(String url, String orderId, double fee, String payType) {
        Bundle bundle = new Bundle();
        bundle.putString("com.xiaomi.ship.extra_payment_url", url);
        bundle.putString("com.xiaomi.shop.extra_payment_order_id", orderId);
        bundle.putDouble("com.xiaomi.shop.extra_payment_fee", fee);
        bundle.putString("com.xiaomi.shop.extra_online_payment_type", payType);
        mActivity.showFragment("web_payment_fragment", bundle, false);
    }
    
    /**
     * check whether has installed msp
     */
    public static boolean isMobileSecurePayExist(Context context) {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
        return mspHelper.detectMobile_sp();
    }
    
    /**
     * The success flag is only logged; the confirm dialog is shown for both outcomes with the
     * stored order id and fee.
     */
    private void onSecurityPayFinished(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("com.xiaomi.shop.extra_payment_order_id", mOrderId);
        bundle.putDouble("com.xiaomi.shop.extra_payment_fee", mFee);
        mActivity.showPaymentConfirmDialog(bundle);
        LogUtil.d(TAG, "Security pay finished, success = " + success);
    }
    
    /**
     * Messages are dropped while the owning fragment exists but is hidden.
     */
    public void handleMessage(Message msg) { 
        if (mFragment != null && !mFragment.isVisible()) {
            return;
        }
        
        switch (msg.what) { 
            // result of the secure pay call
            case 1: { 
                // For a result holding resultStatus={9000};memo=..., the text between the tag and
                // ;memo= is {9000}. A null result or a missing ;memo= makes the parsing throw,
                // which the catch reports as a failure.
                String resultString = (String) msg.obj;
                try { 
                    String resultStatus = "";
                    String resultTag = "resultStatus=";
                    int index = resultString.indexOf(resultTag);
                    index += resultTag.length();
                    int endIndex = resultString.indexOf(";memo=");
                    resultStatus = resultString.substring(index, endIndex);
                    ResultChecker resultChecker = new ResultChecker(resultString);
                    String success = resultChecker.getSuccess();
                    // Success needs both status {9000} and the checker reporting the string true;
                    // anything else counts as a failure.
                    if (resultStatus.equals("{9000}") && TextUtils.equals(success, "true")) {
                        onSecurityPayFinished(true);
                    } else {
                        onSecurityPayFinished(false);
                    }
                }
                catch(Exception e) { 
                    onSecurityPayFinished(false);
                }
            } 
            break;
            default:
                break; 
        } 
        // security key fetched from the server
        if (msg.what == 0){
            String SecurityKey = (String) msg.obj;
            try{
                MobileSecurePayer msp = new MobileSecurePayer();
                msp.pay(SecurityKey, mHandler, 1, mActivity);
            }catch(Exception e){
                startWebPayment(mWebUrl, mOrderId, mFee, "alipay");
            }
        } 
    }

    /**
     * Blocks the screen with a non-cancellable progress dialog while the key is requested.
     */
    private class AlipaySecurityKeyTask extends AsyncTask<Void, Void, Integer> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            String SecurityKey = null;
            // Asks the bankgo endpoint for a key for this order and the chosen pay mode.
            Request request = new Request(HostManager.URL_XIAOMI_SHOPAPI_PAY + "bankgo");
            request.addParam("order_id", mOrderId);
            request.addParam("bank", mRequestMode);
            if(request.getStatus() == 0) {
                try {
                    JSONObject data = request.requestJSON();
                    if (data != null) {
                        // getString throws JSONException when the data field is missing, and the
                        // catch turns that into the security error.
                        SecurityKey = data.getString("data");
                    }
                    else {
                        return ERROR_SERVER_SECURITY;
                    }
                }
                catch(JSONException e) {
                    return ERROR_SERVER_SECURITY;
                }
                // The key is posted to the handler rather than returned; -1 tells onPostExecute
                // there is nothing to report.
                Message msg = mHandler.obtainMessage();
                msg.obj = SecurityKey;
                msg.what = 0;
                mHandler.sendMessage(msg);
                return -1;
            }
            else {
                return ERROR_SERVER_SECURITY;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result != -1) {
                handleCheckFailed(result);
            }
        }
    }

    /**
     * Any status other than ERROR_SERVER_SECURITY shows the generic unknown-error text.
     */
    private void handleCheckFailed(int status) {
        String errorInfo = null;
        switch(status) {
        case ERROR_SERVER_SECURITY:
            errorInfo = mActivity.getString(R.string.error_alipay_security);
            break;
        default:
            errorInfo = mActivity.getString(R.string.error_unknown);
            break;
        }
        ToastUtil.show(mActivity, errorInfo);
    }
    
    /**
     * Holds its owner through a WeakReference so a pending message does not keep it alive;
     * messages that arrive after the owner is collected are dropped.
     */
    private static class AlipayCallback extends Handler {

        private final WeakReference<PaymentAlipay> mPaymentAlipay;
        
        public AlipayCallback(PaymentAlipay paymentAlipay) {
            mPaymentAlipay = new WeakReference<PaymentAlipay>(paymentAlipay);
        }
        
        @Override
        public void handleMessage(Message msg) {
            PaymentAlipay refer = mPaymentAlipay.get();
            if (refer != null) {
                refer.handleMessage(msg);
            }
        }
        
    }
    
}
