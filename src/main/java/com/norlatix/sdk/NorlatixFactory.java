package com.norlatix.sdk;

import android.content.Context;

import com.norlatix.sdk.app.AccountProviderHolder;

/**
 * The pay SDK's entry: hands the host's accounts to the web cashier and gives the cashier for an
 * order (plain pay or installment). Call {@link #release()} once the result is read.
 */
public class NorlatixFactory {
    public static final String CASHIER_URL = "https://m.pay.example/cashier";
    public static final String INSTALLMENT_URL = "https://m.pay.example/cashier/installment";

    public static Norlatix get(Context context, INorlatixAccountProvider accountProvider) {
        AccountProviderHolder.put(accountProvider);
        return new Norlatix(CASHIER_URL);
    }

    public static Norlatix getInstallment(Context context, INorlatixAccountProvider accountProvider) {
        AccountProviderHolder.put(accountProvider);
        return new Norlatix(INSTALLMENT_URL);
    }

    public static void release() {
        AccountProviderHolder.put(null);
    }
}
