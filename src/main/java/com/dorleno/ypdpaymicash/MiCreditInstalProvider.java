/*
 * Provider whose name selects the NorlatixFactory.getInstallment branch in MiCashBaseProvider.pay;
 * result handling comes unchanged from the base class.
 */
package com.dorleno.ypdpaymicash;

import com.norlatix.sdk.INorlatixAccountProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;

public class MiCreditInstalProvider extends MiCashBaseProvider {

    public MiCreditInstalProvider(INorlatixAccountProvider norlatixAccountProvider) {
        super(norlatixAccountProvider);
    }

    @Override
    public String name() {
        return YPDPayConstant.PAY_MI_CREDIT_INSTALLMENT;
    }
}
