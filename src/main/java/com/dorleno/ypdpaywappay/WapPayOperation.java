/*
 * Starts a wap payment by opening the pay string as a VIEW intent; if no activity can handle it, a
 * failure result with error code -1 is broadcast at once.
 */
package com.dorleno.ypdpaywappay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorleno.ypdbase.pay.YPDPayConstant;

/**
 * 宿主的 wap 支付：用支付串（第三方支付 App 或收银台的 url）拉起对应页面，结果由其回跳时的
 * WAP_PAY_RESULT / JD_APP_PAY_RESULT 广播带回；没有能打开它的应用时立即广播失败
 */
public class WapPayOperation implements IWapPayOperation {

    @Override
    public void wapPay(Context context, String payStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payStr));
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent result = new Intent(YPDPayConstant.ACTION_WAP_PAY_RESULT);
            // Limits the failure broadcast to this app's own package.
            result.setPackage(context.getPackageName());
            result.putExtra(YPDPayConstant.EXTRA_ERROR_CODE, -1);
            result.putExtra(YPDPayConstant.EXTRA_ERROR_MESSAGE, "支付失败");
            context.sendBroadcast(result);
        }
    }
}
