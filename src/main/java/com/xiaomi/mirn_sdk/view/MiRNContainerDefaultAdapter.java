/*
 * Default container views. The loading view and the three-argument error view are each a plain
 * TextView with the same color and dip size, while the overload that receives a reload action
 * supplies no view.
 */
package com.xiaomi.mirn_sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mirn_sdk.R;
import com.xiaomi.mirn_sdk.entity.MiRNError;
import com.xiaomi.mirn_sdk.entity.MiRNRouterURL;

public class MiRNContainerDefaultAdapter implements MiRNContainerAdapter {

    @Override
    public View customLoadingView(Context context, MiRNRouterURL mMiRNRouterURL) {
        TextView textView = new TextView(context);
        textView.setText(R.string.miot_store_loading_view_text);
        textView.setTextColor(Color.parseColor("#D5D5D5"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.6f);
        return textView;
    }

    @Override
    public View customErrorView(Context context, MiRNError e, MiRNRouterURL miRNRouterURL) {
        TextView textView = new TextView(context);
        // The message is fixed whatever the error or route; neither argument is read.
        textView.setText("网络加载异常，请您稍后重试！");
        textView.setTextColor(Color.parseColor("#D5D5D5"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.6f);
        return textView;
    }

    @Override
    public View customErrorView(Context context, MiRNError e, MiRNRouterURL miRNRouterURL, Runnable reload) {
        // Returns null and ignores the reload runnable.
        return null;
    }
}
