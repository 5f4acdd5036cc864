/*
 * UnionPay provider whose name sends pay through UPPayAssistEx.startSEPay with the cached SE type.
 */
package com.dorleno.ypdpayunionpay;

import com.dorleno.ypdbase.pay.YPDPayConstant;

public class NorlaTixProvider extends UnionPayBaseProvider {
    @Override
    public String name() {
        return YPDPayConstant.PAY_MI_PAY;
    }
}
