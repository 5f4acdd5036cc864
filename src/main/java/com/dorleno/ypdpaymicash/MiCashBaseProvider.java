/*
 * Runs a payment through the Norlatix SDK and reports its outcome to the caller's ICallback. pay
 * keeps the callback and picks the SDK entry point from name(): the installment entry for credit
 * installment, the plain entry for cash or installment. The outcome arrives later through
 * onActivityResult, which releases the factory, maps the code and fires the stored callback once.
 */
package com.dorleno.ypdpaymicash;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norlatix.sdk.INorlatixAccountProvider;
import com.norlatix.sdk.NorlatixFactory;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;

import java.util.Map;

abstract class MiCashBaseProvider implements IPayProvider {

    /**
     * Written by pay and nulled after delivery in onActivityResult; a second pay before the result
     * replaces it.
     */
    private ICallback callback;
    private final INorlatixAccountProvider norlatixAccountProvider;

    public MiCashBaseProvider(INorlatixAccountProvider norlatixAccountProvider) {
        this.norlatixAccountProvider = norlatixAccountProvider;
    }

    @Override
    public void pay(Activity activity, Map<String, String> params, ICallback callback) {
        if(params == null) {
            if(callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }
        String payData = params.get(YPDPayConstant.KEY_PAY_DATA);
        this.callback = callback;

        // A name matching none of the three constants starts nothing and leaves the callback
        // waiting.
        if (YPDPayConstant.PAY_MI_CREDIT_INSTALLMENT.equals(name())) {
            NorlatixFactory.getInstallment(activity, norlatixAccountProvider).pay(activity, payData, null);
        } else if (YPDPayConstant.PAY_MI_CASH.equals(name()) || YPDPayConstant.PAY_MI_INSTALLMENT.equals(name())) {
            NorlatixFactory.get(activity, norlatixAccountProvider).pay(activity, payData, null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Release runs first on every result, even when data is null.
        NorlatixFactory.release();
        String message = "支付失败";
        String result = "fail";
        int code = -10000;
        // Null data keeps -10000, which maps to -1; data without a "code" extra yields -1
        // directly, and missing strings become null.
        if (data != null) {
            code = data.getIntExtra("code", -1);
            message = data.getStringExtra("message");
            result = data.getStringExtra("result");
        }

        Log.i("MiCashBaseProvider", "onActivityResult: code:" + code + ",message:" + message + ",result:" + result);
        // Norlatix: 0 = success, 2 = cancelled, anything else = failure
        int ypdCode = code == 0 ? 0 : code == 2 ? 1 : -1;
        if (this.callback != null) {
            this.callback.onPayResult(name(), ypdCode, message);
        }
        // Nulling makes delivery one-shot; the method returns true whatever the requestCode.
        this.callback = null;
        return true;
    }

    @Override
    public void clear() {

    }

}
