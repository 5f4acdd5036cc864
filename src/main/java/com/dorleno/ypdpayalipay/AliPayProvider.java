/*
 * Registers the Alipay SDK flow under the PAY_ALI_PAY name.
 */
package com.dorleno.ypdpayalipay;

import com.dorleno.ypdbase.pay.YPDPayConstant;

public class AliPayProvider extends AliPayBaseProvider {
    @Override
    public String name() {
        return YPDPayConstant.PAY_ALI_PAY;
    }

}
