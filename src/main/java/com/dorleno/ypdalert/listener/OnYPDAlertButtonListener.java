/*
 * Receives everything about a tapped alert button as a single callback data object.
 */
package com.dorleno.ypdalert.listener;

import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;

/**
 * 弹框按钮（含验证码发送）点击
 */
public interface OnYPDAlertButtonListener {
    void onClick(YPDAlertCallbackData callbackData);
}
