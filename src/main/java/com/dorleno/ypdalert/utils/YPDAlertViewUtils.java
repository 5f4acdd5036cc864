/*
 * Maps an input-type string to an Android InputType class: "number" and "phone" get their own
 * classes, and null, empty or any other value falls back to plain text.
 */
package com.dorleno.ypdalert.utils;

import android.text.InputType;
import android.text.TextUtils;

/**
 * <p>
 * 弹窗视图工具类
 */
public class YPDAlertViewUtils {
    /**
     * 获取输入类型
     *
     * @param inputType 输入类型
     * @return 输入类型
     */
    public static int getInputType(String inputType) {
        if (TextUtils.isEmpty(inputType)) {
            return InputType.TYPE_CLASS_TEXT;
        }

        int type;
        switch (inputType) {
            case "number":
                type = InputType.TYPE_CLASS_NUMBER;
                break;
            case "phone":
                type = InputType.TYPE_CLASS_PHONE;
                break;
            // The match is case-sensitive, so "Number" also lands here as text.
            default:
                type = InputType.TYPE_CLASS_TEXT;
                break;
        }

        return type;
    }
}
