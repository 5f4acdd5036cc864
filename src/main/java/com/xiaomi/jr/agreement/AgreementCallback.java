package com.xiaomi.jr.agreement;

/**
 * 协议版本更新回调
 */

public interface AgreementCallback {
    /**
     * 确认协议，更新
     */
    void onConfirmAgreement();

    /**
     * 取消协议，不更新
     */
    void onCancelAgreement();
}
