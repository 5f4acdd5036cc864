/*
 * Concrete provider whose name makes MiCashBaseProvider.pay go through NorlatixFactory.get, the
 * same path as the installment provider.
 */
package com.dorleno.ypdpaymicash;

import com.norlatix.sdk.INorlatixAccountProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;

public class MiCashProvider extends MiCashBaseProvider {

    public MiCashProvider(INorlatixAccountProvider norlatixAccountProvider) {
        super(norlatixAccountProvider);
    }

    @Override
    public String name() {
        return YPDPayConstant.PAY_MI_CASH;
    }
}
