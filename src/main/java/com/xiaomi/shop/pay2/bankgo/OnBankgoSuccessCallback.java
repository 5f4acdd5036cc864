/*
 * Receives the raw, non-empty reply string when a payment-data request succeeds.
 */
package com.xiaomi.shop.pay2.bankgo;

public interface OnBankgoSuccessCallback {
    void onBankgoSuccess(String response);
}
