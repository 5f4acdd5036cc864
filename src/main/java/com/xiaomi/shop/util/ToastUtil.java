/*
 * Shows short toasts from a resource id or from text, using the application context when no
 * context is passed. A null context or null text shows nothing.
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.widget.Toast;

import com.xiaomi.shop.ShopApp;

/** Short toasts of the legacy screens; nothing is shown without a context. */
public class ToastUtil {

    public static void show(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes through the context overload, so a null application context is also skipped.
     */
    public static void show(int resId) {
        show(ShopApp.getContext(), resId);
    }

    public static void show(CharSequence text) {
        show(ShopApp.getContext(), text);
    }

    public static void show(Context context, CharSequence text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
