/*
 * Hands the pay data to a DigitalCounter obtained for the injected account provider and reports
 * the cashier's outcome to an ICallback. pay reports -1 for null parameters, an empty pay data
 * string, a null activity or a null account provider; otherwise it keeps the callback and starts
 * the counter with a null third argument. onActivityResult releases the counter on every call. For
 * request code 810 it maps the returned code extra to 0 for success, 1 for cancel or -1 otherwise,
 * reports that value with the returned message and clears the callback.
 */
package com.dorleno.ypdpaydigitalpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norlatix.digital.common.account.IAccountProvider;
import com.norlatix.digital.digitalcounter.DigitalCounter;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 付费支付
 */
public class DigitalPayProvider implements IPayProvider {

    private ICallback callback;
    private WeakReference<Activity> mRef;
    private final IAccountProvider iAccountProvider;

    public DigitalPayProvider(IAccountProvider iAccountProvider) {
        this.iAccountProvider = iAccountProvider;
    }

    @Override
    public String name() {
        return YPDPayConstant.PAY_DIGITAL_PAY;
    }

    @Override
    public void pay(Activity activity, Map<String, String> payParams, ICallback callback) {

        if (payParams == null) {
            if (callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }

        String payData = payParams.get(YPDPayConstant.KEY_PAY_DATA);
        this.callback = callback;
        mRef = new WeakReference<>(activity);

        if (activity == null || TextUtils.isEmpty(payData) || iAccountProvider == null) {
            if (callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }
        DigitalCounter.get(iAccountProvider).pay(activity, payData, null);
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs before the request code is checked, so any activity result releases the counter.
        DigitalCounter.release();

        // 支付收银台的请求码
        if (requestCode == 810) {

            // These defaults apply when no Intent comes back. -10000 matches no case below, so the
            // report is -1 with the message 支付失败, and a missing code extra (-1) also ends as -1.
            int code = -10000;
            String message = "支付失败";
            String result = "fail";
            if (data != null) {
                code = data.getIntExtra("code", -1);
                // Is null if the extra is absent, and is then passed to the callback as is.
                message = data.getStringExtra("message");
                result = data.getStringExtra("result");
            }
            Log.i("DigitalPayProvider", "onActivityResult: code:" + code + ",message:" + message + ",result:" + result);

            int resultCode1 = -1;
            switch (code) {
                case 0:
                    resultCode1 = 0;
                    break;
                case 1:
                    resultCode1 = -1;
                    break;
                //取消支付
                case 2:
                    resultCode1 = 1;
                    break;
                case 3:
                    resultCode1 = -1;
                    break;
            }

            if (callback != null) {
                callback.onPayResult(name(), resultCode1, message);
            }
            callback = null;
            return true;
        }
        // Other request codes leave the callback in place for a later 810 result.
        return false;
    }
}
