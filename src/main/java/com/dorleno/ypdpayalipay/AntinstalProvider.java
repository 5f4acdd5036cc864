/*
 * Registers the same Alipay SDK flow under the PAY_ALI_ANTINSTAL name.
 */
package com.dorleno.ypdpayalipay;

import com.dorleno.ypdbase.pay.YPDPayConstant;

public class AntinstalProvider extends AliPayBaseProvider {

    @Override
    public String name() {
        return YPDPayConstant.PAY_ALI_ANTINSTAL;
    }
}
