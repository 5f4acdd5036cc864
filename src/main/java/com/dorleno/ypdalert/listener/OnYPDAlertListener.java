/*
 * Single no-argument callback, for code that only needs to know that the alert has gone.
 */
package com.dorleno.ypdalert.listener;

/**
 * 弹框关闭
 */
public interface OnYPDAlertListener {
    void onDismiss();
}
