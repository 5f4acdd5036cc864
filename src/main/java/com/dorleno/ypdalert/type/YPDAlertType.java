package com.dorleno.ypdalert.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 弹窗类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface YPDAlertType {
    /**
     * 警告弹窗
     */
    String TYPE_ALERT = "Alert";
    /**
     * 输入弹窗
     */
    String TYPE_PROMPT = "Prompt";
    /**
     * 提示弹窗
     */
    String TYPE_NORMAL_NOTICE = "NormalNotice";
    /**
     * 自定义弹窗
     */
    String TYPE_CUSTOM_NOTICE = "CustomNotice";

}
