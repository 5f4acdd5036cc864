/*
 * Turns the server's payment reply into a start call for the matching payment channel, chosen by
 * the PayMode given at construction. Most modes pass the raw reply straight to a new Payment built
 * on the activity. WXPAY first reads JSON fields into a PayReq, and BESTPAY parses the reply into
 * a BestPayResponse and passes on only its payment_data. Failures in those two modes are reported
 * to the listener with a mode-specific message.
 */
package com.xiaomi.shop.pay2.bankgo;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.xiaomi.shop.pay2.PayMode;
import com.xiaomi.shop.pay2.PayResultListener;
import com.xiaomi.shop.pay2.Payment;
import com.xiaomi.shop.pay2.R;
import com.xiaomi.shop.pay2.bestpay.BestPayResponse;
import com.xiaomi.shop2.util.JSONUtil;

import org.json.JSONObject;

public class DefaultBankgoSuccessHandler implements OnBankgoSuccessCallback {
    private Activity mActivity;
    private PayResultListener mPayResultListener;
    private PayMode mPayMode;

    public DefaultBankgoSuccessHandler(Activity activity, PayResultListener payResultListener, PayMode payMode) {
        this.mActivity = activity;
        this.mPayResultListener = payResultListener;
        this.mPayMode = payMode;
    }

    @Override
    public void onBankgoSuccess(String response) {
        // mPayMode must be non-null, because switching on null throws NullPointerException. A
        // PayMode value with no case here leads to no action and no listener call.
        switch (mPayMode) {
            case ALIPAY: {
                handleAliPay(response);
                break;
            }
            case WXPAY: {
                handleWxPay(response);
                break;
            }
            case NORLATIX: {
                handleNorlaTix(response);
                break;
            }
            case UPPAY: {
                handleUPPay(response);
                break;
            }
            case BESTPAY: {
                handleBestPay(response);
                break;
            }
            case ALIPAY_SCHEME: {
                handleAliPayScheme(response);
                break;
            }
            case MICREDIT: {
                handleMiCreditPay(response);
                break;
            }
        }
    }

    private void handleAliPay(String response) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException; the
        // same holds for every handler below.
        new Payment((FragmentActivity) mActivity).startAliPay(response, mPayResultListener);
    }

    private void handleAliPayScheme(String response) {
        new Payment((FragmentActivity) mActivity).startAlipayScheme(response, mPayResultListener);
    }

    private void handleWxPay(String response) {
        try {
            // A reply that is not a JSON object throws here and is reported as a WeChat failure.
            JSONObject jsonObject = new JSONObject(response);

            PayReq req = new PayReq();
            // optString returns an empty string for a missing key, so absent fields do not fail
            // here; they are passed on empty.
            req.appId = jsonObject.optString("appid");
            req.partnerId = jsonObject.optString("partnerid");
            req.prepayId = jsonObject.optString("prepayid");
            req.nonceStr = jsonObject.optString("noncestr");
            req.timeStamp = jsonObject.optString("timestamp");
            req.packageValue = jsonObject.optString("package");
            // The signature is read from the wx_sign key, not from sign.
            req.sign = jsonObject.optString("wx_sign");

            new Payment((FragmentActivity) mActivity).startWxPay(req, mPayResultListener);
        } catch (Exception e) {
            if (mPayResultListener != null) {
                mPayResultListener.onPayResult(PayMode.WXPAY, false,
                        mActivity.getString(R.string.toast_error_wxpay_security));
            }
        }
    }

    private void handleNorlaTix(String response) {
        new Payment((FragmentActivity) mActivity).startNorlaTix(response, mPayResultListener);
    }

    private void handleMiCreditPay(String response) {
        new Payment((FragmentActivity) mActivity).startMiCreditPay(response, mPayResultListener);
    }

    private void handleUPPay(String response) {
        new Payment((FragmentActivity) mActivity).startUPPay(response, mPayResultListener);
    }

    private void handleBestPay(String response) {
        try {
            BestPayResponse bestPayResponse = JSONUtil.parse(response, BestPayResponse.class);
            // A missing sign or payment_data is handled like a parse failure. sign is only checked
            // for presence and is not passed on.
            if (bestPayResponse == null || TextUtils.isEmpty(bestPayResponse.sign) || bestPayResponse.payment_data == null) {
                notifyBestPayFail();
                return;
            }
            new Payment((FragmentActivity) mActivity).startBestPay(bestPayResponse.payment_data, mPayResultListener);
        } catch (Exception e) {
            notifyBestPayFail();
        }
    }

    /**
     * Reports failure only when a listener is set.
     */
    private void notifyBestPayFail() {
        if (mPayResultListener != null) {
            mPayResultListener.onPayResult(PayMode.BESTPAY, false,
                    mActivity.getString(R.string.error_bestpay_security));
        }
    }
}
