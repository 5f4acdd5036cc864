/*
 * Passes alert button taps, with their data, and the alert's closing on to JS-side code.
 */
package com.dorleno.ypdalert.listener;

import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;

/**
 * 交给 JS 的弹框事件：按钮点击与关闭
 */
public interface OnYPDAlertJSListener {
    void onClick(YPDAlertCallbackData callbackData);

    void onDismiss();
}
