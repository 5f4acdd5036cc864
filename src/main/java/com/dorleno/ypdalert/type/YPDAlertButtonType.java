package com.dorleno.ypdalert.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 按钮类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface YPDAlertButtonType {
    /**
     * 确认按钮
     */
    String BUTTON_CONFIRM = "Confirm";
    /**
     * 取消按钮
     */
    String BUTTON_CANCEL = "Cancel";
    /**
     * 忽略按钮
     */
    String BUTTON_IGNORE = "Ignore";
    /**
     * 自定义按钮
     */
    String BUTTON_CUSTOM = "Custom";


}
