/*
 * The show and showLong overloads all end in the private show(String, int). It drops empty text
 * and does nothing until ShopApp.instance exists. Otherwise it posts work to the UI thread that
 * cancels the held toast and shows a new one built on the application instance. The Context
 * parameters are not used, and resource ids are resolved through ShopApp.instance. clear cancels
 * and forgets the held toast, also from a posted runnable.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.ShopApiError;

/**
 * 全局 Toast：新的提示替换正在显示的提示，总在主线程显示。
 */
public class ToastUtil {
    /**
     * Holds only the toast shown last. It is read and replaced only inside runnables passed to
     * AndroidUtil.runOnUIThread.
     */
    private static Toast sToast;

    public static void show(final String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence msg) {
        // A null CharSequence becomes null, which the private show then drops as empty.
        show(msg == null ? null : msg.toString());
    }

    public static void show(int resId) {
        if (ShopApp.instance != null) {
            show(ShopApp.instance.getString(resId));
        }
    }

    public static void show(Context context, String msg) {
        show(msg);
    }

    public static void show(Context context, int resId) {
        show(resId);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        if (ShopApp.instance != null) {
            showLong(ShopApp.instance.getString(resId));
        }
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || ShopApp.instance == null) {
            return;
        }
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first means a burst of calls leaves only the latest message on screen
                // instead of queuing each one.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(ShopApp.instance, msg, duration);
                sToast.show();
            }
        });
    }

    /**
     * The message a failed request carries, or the common network error text.
     */
    public static void showApiError(VolleyError error) {
        ShopApiError.toastError(error);
    }

    public static void showApiError(String error) {
        show(error);
    }

    public static void clear() {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }
}
