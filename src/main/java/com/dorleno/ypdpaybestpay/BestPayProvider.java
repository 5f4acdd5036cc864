/*
 * Starts a payment through the PaymentTask SDK class and reports its outcome to an ICallback. pay
 * checks the parameters, keeps the callback and a weak reference to the activity, parses the pay
 * data into a BestPayModel and runs PaymentTask.pay on a new thread. The outcome comes back later
 * through onActivityResult, which maps the activity result code to a PayResult. notifyResult then
 * reports 0 for success, -1 for failure or 1 for cancel and clears the callback, so each pay call
 * is reported there at most once.
 */
package com.dorleno.ypdpaybestpay;

import android.app.Activity;
import android.content.Intent;

import com.bestpay.app.PaymentTask;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.PayResult;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.xiaomi.shop.pay2.bestpay.BestPayModel;
import com.xiaomi.shop.pay2.bestpay.ParamsUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 翼支付
 */
public class BestPayProvider implements IPayProvider {

    /**
     * Set by pay and cleared once a result is reported.
     */
    private ICallback callback;
    /**
     * Weak, so a pending payment does not keep the activity alive; notifyResult drops the result
     * once the activity is gone.
     */
    private WeakReference<Activity> mRef;

    @Override
    public String name() {
        return YPDPayConstant.PAY_BEST_PAY;
    }

    @Override
    public void pay(final Activity activity, Map<String, String> payParams, ICallback callback) {

        if (payParams == null) {
            if (callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }

        String payData = payParams.get(YPDPayConstant.KEY_PAY_DATA);
        this.callback = callback;
        mRef = new WeakReference<>(activity);
        // JSONUtil returns null for payData it cannot parse, and the payment then fails at once.
        final BestPayModel bestPayModel = JSONUtil.parse(payData, BestPayModel.class);
        if (bestPayModel == null || activity == null) {
            // Cleared so that a later onActivityResult does not report a second result for this
            // failed call.
            this.callback = null;
            if (callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                if (bestPayModel == null || activity == null) return;
                PaymentTask paymentTask = new PaymentTask(activity);
                paymentTask.pay(ParamsUtil.buildPayParams(bestPayModel));
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // pay returns at once, and the outcome is not known until onActivityResult runs.
        payThread.start();

    }

    @Override
    public void clear() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every request code is handled. RESULT_OK is success, RESULT_CANCELED is cancel, and any
        // other code, for example 1, is failure.
        if (resultCode == Activity.RESULT_OK) {
            notifyResult(PayResult.SUCCESS, data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notifyResult(PayResult.CANCELED, data);
        } else {
            notifyResult(PayResult.FAILED, data);
        }

        return true;
    }

    private void notifyResult(PayResult payResult, Intent data) {

        Activity activity = mRef != null ? mRef.get() : null;
        // If the activity has been collected, the result is dropped and the callback stays set.
        if (activity == null) return;

        if (callback != null) {

            switch (payResult) {

                case SUCCESS:
                    callback.onPayResult(name(), 0, PayResult.SUCCESS.name());
                    break;
                case FAILED:
                    callback.onPayResult(name(), -1, PayResult.FAILED.name());
                    break;
                case CANCELED:
                    callback.onPayResult(name(), 1, PayResult.CANCELED.name());
                    break;
                default:
                    break;
            }

            callback = null;
        }
    }
}
