/*
 * Declares hooks to dismiss and build toasts, passing toasts as untyped Object; the makeToast
 * overloads differ in how duration and styling are given.
 */
package com.dorleno.toast;

import android.content.Context;

public interface YPDToastInterceptor {
    //隐藏Toast
    Object dismiss(Object toast);

    //配置非动态布局的Toast
    Object makeToast(Context context, String message, int duration, long expire);

    //配置动态布局的Toast
    Object makeToast(Context context, String message, int duration, long expire, YPDToastStyle style);

    /**
     * Takes a longtime flag in place of the int duration.
     */
    Object makeToast(Context context, String message, long expire, boolean longtime);
}
