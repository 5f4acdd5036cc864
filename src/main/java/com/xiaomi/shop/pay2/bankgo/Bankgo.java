/*
 * Builds and sends one uncached HTTP request for an order's payment data, then hands a non-empty
 * string reply either to a caller-supplied OnBankgoSuccessCallback or to a
 * DefaultBankgoSuccessHandler for the chosen PayMode. Callers chain the setters, then call
 * request(), which checks the required fields before anything is sent. Empty replies and network
 * errors both end in notifyResult with a failure message picked by pay mode. A non-cancelable
 * progress dialog is shown and dismissed from the request's start and finish callbacks.
 */
package com.xiaomi.shop.pay2.bankgo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.pay2.PayMode;
import com.xiaomi.shop.pay2.PayResultListener;
import com.xiaomi.shop.pay2.R;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;

import java.util.HashMap;

public class Bankgo {
    private Activity mActivity;
    private String mUrl;
    private String mOrderId;
    private String mInstallments;
    private String mPayType;

    /**
     * Optional; when set, it replaces the default per-mode handling of a successful reply.
     */
    private OnBankgoSuccessCallback mOnBankgoSuccessCallback;
    /**
     * May stay null, in which case notifyResult reports nothing; it is also handed to the default
     * handler.
     */
    private PayResultListener mPayResultListener;
    private PayMode mPayMode;
    /**
     * Assigned only inside request(); showLoading and stopLoading do nothing while it is null.
     */
    private ProgressDialog mProgressDialog;

    public Bankgo(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Each setter stores its value and returns this, so the calls can be chained before request().
     */
    public Bankgo setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public Bankgo setOrderId(String orderId) {
        this.mOrderId = orderId;
        return this;
    }

    public Bankgo setInstallments(String installments) {
        this.mInstallments = installments;
        return this;
    }

    public Bankgo setPayType(String payType) {
        this.mPayType = payType;
        return this;
    }

    public Bankgo setPayMode(PayMode payMode) {
        this.mPayMode = payMode;
        return this;
    }

    public Bankgo setOnBankgoSuccessCallback(OnBankgoSuccessCallback callback) {
        this.mOnBankgoSuccessCallback = callback;
        return this;
    }

    public Bankgo setPayResultListener(PayResultListener listener) {
        this.mPayResultListener = listener;
        return this;
    }

    /**
     * Forwards a result only when a listener is set; otherwise the result is dropped.
     */
    protected void notifyResult(PayMode mode, boolean success, String stateCode) {
        if (mPayResultListener != null) {
            mPayResultListener.onPayResult(mode, success, stateCode);
        }
    }

    /**
     * Throws IllegalArgumentException for a null activity or payMode, or for an empty url, orderId
     * or payType; installments is optional. Returns the request after it has been added to the
     * shared queue.
     */
    public Request request() {
        if (mActivity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        if (TextUtils.isEmpty(mUrl)) {
            throw new IllegalArgumentException("url is empty");
        }

        if (TextUtils.isEmpty(mOrderId)) {
            throw new IllegalArgumentException("orderId is empty");
        }

        if (TextUtils.isEmpty(mPayType)) {
            throw new IllegalArgumentException("payType is empty");
        }

        if (mPayMode == null) {
            throw new IllegalArgumentException("payMode is null");
        }

        ShopJSONRequest.Builder<?> builder = ShopJSONRequest.builder();
        builder.setUrl(mUrl)
                .setTag(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", mOrderId);
        params.put("pay_type", mPayType);
        // installments is sent only when non-empty, so a null or empty value leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(mInstallments)) {
            params.put("installments", mInstallments);
        }
        // Any pay type whose text starts with weixin also sends the WeChat app id with the
        // request.
        if (mPayType.startsWith("weixin")) {
            params.put("wx_appid", "YOUR_WX_APP_ID");
        }
        builder.addParams(params);
        builder.setClass(String.class);
        // Caching is off, so each call fetches fresh payment data for the order.
        builder.setShouldCache(false);

        builder.setListner(new Response.Listener<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response, boolean cache) {
                // An empty body is treated as a failure and gets the same mode-specific message as
                // a network error.
                if (TextUtils.isEmpty(response)) {
                    notifyResult(mPayMode, false, getErrorMsgForPayMode(mPayMode));
                } else {
                    // A custom callback takes over completely; the default handler is not used, so
                    // the listener hears about the reply only if the callback reports it.
                    if (mOnBankgoSuccessCallback != null) {
                        mOnBankgoSuccessCallback.onBankgoSuccess(response);
                    } else {
                        new DefaultBankgoSuccessHandler(mActivity, mPayResultListener, mPayMode)
                                .onBankgoSuccess(response);
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                notifyResult(mPayMode, false, getErrorMsgForPayMode(mPayMode));
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        });

        ShopJSONRequest request = builder.build();
        RequestQueueManager.getInstance().addRequest(request);

        // The dialog is created after the request has been queued; showLoading in onStart displays
        // it only if this assignment has already happened.
        mProgressDialog = createProgressDialog();

        return request;
    }

    /**
     * Needs a non-null payMode, which request() enforces. NORLATIX and MICREDIT share one message,
     * and any other mode gets the generic failure text.
     */
    private String getErrorMsgForPayMode(PayMode payMode) {
        switch (payMode) {
            case ALIPAY:
                // ALIPAY and ALIPAY_SCHEME return the same message.
                return mActivity.getString(R.string.error_alipay_security);
            case ALIPAY_SCHEME:
                return mActivity.getString(R.string.error_alipay_security);
            case WXPAY:
                return mActivity.getString(R.string.toast_error_wxpay_security);
            case NORLATIX:
            case MICREDIT:
                return mActivity.getString(R.string.toast_error_norlatix_security);
            case UPPAY:
                return mActivity.getString(R.string.error_uppay_security);
            case BESTPAY:
                return mActivity.getString(R.string.error_bestpay_security);
            default:
                return mActivity.getString(R.string.pay_result_fail);
        }
    }

    public void showLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * Non-cancelable, so the user cannot dismiss it; only stopLoading closes it.
     */
    public ProgressDialog createProgressDialog(){
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setCancelable(false);
        return dialog;
    }

    public void stopLoading() {
        // The isShowing check means dismiss runs only on a dialog that is actually on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
