/*
 * Shows a short, vertically centred toast from an inflated layout with an optional icon and text,
 * falling back to ToastUtil's plain toast when the activity is null or finishing.
 */
package com.xiaomi.view.type.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ToastUtil;

public class ToastCustomUtil {


    public static void showCustom(Activity context, int resId, String text) {

        // Without a live activity there is nothing to inflate with, so only the text is shown
        // through the plain toast.
        if (context == null || context.isFinishing()) {
            ToastUtil.show(text);
            return;
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.custom_toast_image);
        // A resId of zero or less leaves the image view with the layout's own visibility; empty
        // text leaves the layout's own text.
        if (resId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView) layout.findViewById(R.id.custom_toast_text);
            textView.setText(text);
        }
        // The toast is built on the application instance, while the view was inflated with the
        // activity.
        Toast toast = new Toast(ShopApp.instance);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
