/*
 * Shows short or long toasts by posting the work to the shared handler from BaseCommonHelper, so
 * the toast is made on that handler's thread rather than the caller's.
 */
package com.xiaomi.youpin.common.util;

import android.widget.Toast;

import com.xiaomi.youpin.common.BaseCommonHelper;

/**
 * 主线程提示
 */
public class ToastUtils {

    public static void showShort(final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(final CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        BaseCommonHelper.getGlobalHandler().post(new Runnable() {
            @Override
            public void run() {
                // The context comes from BaseCommonHelper.getAppContext, so the posted task holds
                // no caller context.
                Toast.makeText(BaseCommonHelper.getAppContext(), text, duration).show();
            }
        });
    }
}
