package com.xiaomi.youpin.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * 页面销毁时断开输入法管理器对它视图的引用，避免泄漏
     */
    public static void fixInputMethodManager(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object view = f.get(imm);
                if (view instanceof android.view.View && ((android.view.View) view).getContext() == context) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
