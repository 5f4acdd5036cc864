/*
 * Receives a return deep link, reads its errCode and errStr query parameters, rebroadcasts them
 * inside the app as the ALI_PAY_RESULT action that UmsAliProvider's receiver listens for, and then
 * finishes at once.
 */
package com.dorleno.ypdpayunionpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * 支付宝小程序通过 ums 回调 返回本 activity
 */
public class AlipayMiniProgramCallbackActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "---log---AlipayMiniProgramCallbackActivity onCreate:");

        String errStr = "支付失败";
        // These defaults are what gets broadcast when the intent, URI or parameters are missing,
        // including when a null URI throws in toString and the outer catch swallows it.
        int errCode = -1;

        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri uri = getIntent().getData();
                String schemeData = uri.toString();
                String errCodeStr = uri.getQueryParameter("errCode");
                try {
                    // Trace: "0000" gives 0 and "1000" gives -2, which AliPayReceiver turns into 1
                    // with "支付取消"; any other value keeps -1.
                    if ("0000".equals(errCodeStr)) {
                        errCode = 0;
                    } else if ("1000".equals(errCodeStr)) {
                        errCode = -2;
                    }
                } catch (Exception e){}
                // A missing errStr overwrites the default with null, so the receiver passes on a
                // null message unless the code maps to success or cancel.
                errStr = uri.getQueryParameter("errStr");

                Log.i(TAG, "---log--- errCode:" + errCode + ",errStr:" + errStr);
                Log.i(TAG, "---log--- url:" + schemeData);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        Intent intentResult = new Intent("com.xiaomi.smarthome.action.ALI_PAY_RESULT");
        // setPackage limits delivery to this app, matching the not-exported receiver
        // UmsAliProvider registers on the application context.
        intentResult.setPackage(getPackageName());
        intentResult.putExtra("extra_error_code", errCode);
        intentResult.putExtra("extra_error_message", errStr);
        sendBroadcast(intentResult);
        finish();
    }
}
