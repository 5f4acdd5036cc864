/*
 * Shows a short, vertically centred toast built from a custom layout with an optional icon and
 * message. When no live Activity is supplied, it falls back to the plain ToastUtil toast.
 */
package com.xiaomi.view.type2.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ToastUtil;

public class ToastCustomUtil {
    public static void showCustom(Activity instance, int image, String msg) {
        // A null or finishing Activity is not used for inflating, but the message still reaches
        // the user through ToastUtil.
        if (instance == null || instance.isFinishing()) {
            ToastUtil.show(msg);
            return;
        }
        View view = LayoutInflater.from(instance).inflate(R.layout.recycler_layout_toast, null, false);
        ImageView img = (ImageView) view.findViewById(R.id.custom_toast_image);
        // Only a positive resource id makes the icon visible; zero or a negative value leaves the
        // image view as the layout defines it.
        if (image > 0) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(image);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView text = (TextView) view.findViewById(R.id.custom_toast_text);
            text.setText(msg);
        }
        // The Toast is built on the application context; the Activity is only used for inflating
        // the view.
        Toast toast = new Toast(ShopApp.instance);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
