/*
 * Shows a long-duration, horizontally centered toast from a custom layout, with a success or error
 * icon chosen by the flag and optional text.
 */
package com.xiaomi.shop2.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;

/**
 * Toast Util
 */
public class ToastCommonUtil {
    /**
     * show成功或失败的Toast
     */
    public static void show(boolean isSucc, String content) {
        // Inflated from the application instance with no parent, because the view is handed to the
        // Toast rather than attached to a layout.
        View toast = LayoutInflater.from(ShopApp.instance).inflate(R.layout.layout_toast_common, null, false);
        ImageView imgView = (ImageView) toast.findViewById(R.id.custom_toast_image);
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageResource(isSucc ? R.drawable.icon_toast_suc : R.drawable.icon_toast_error);

        // Null or empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) toast.findViewById(R.id.custom_toast_text)).setText(content);
        }

        Toast mToast = new Toast(ShopApp.instance);
        mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(toast);
        mToast.show();
    }
}
