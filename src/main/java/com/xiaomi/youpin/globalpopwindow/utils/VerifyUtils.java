/*
 * Starts a face verification flow on behalf of a web bridge call and reports the outcome back to
 * the page. CardFaceVerify opens the "card_face_verify" route with the requested type, then
 * registers a local broadcast receiver for the face_verify action. When that broadcast arrives,
 * the receiver unregisters itself and turns the success flag and message extras into a bridge
 * success or error response. It then hands that response to the callback.
 */
package com.xiaomi.youpin.globalpopwindow.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.common.webview.WebResponse;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyUtils {
    /**
     * Extra keys read from the result broadcast; whoever sends the broadcast must use these exact
     * names.
     */
    public static String FACE_IS_SUCCESS = "face_is_success";
    public static String FACE_MESSAGE = "face_message";

    public static void CardFaceVerify(HashMap<String, Object> args, final BridgeResponseCallback callback) {
        int type = 0;
        // A missing or non-Integer type falls back to 0, so a type passed as the Double 1.0 is
        // sent as 0.
        if (args != null && args.get("type") != null && args.get("type") instanceof Integer) {
            type = (int) args.get("type");
        }

        HashMap<String, Object> params = new HashMap();
        params.put("type", type);
        String url = UrlConstants.generateUrlParams("card_face_verify", params);
        XmPluginHostApi.instance().openUrl(url);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Unregistering before anything else means each call handles exactly one
                // broadcast; another verification needs another call.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                boolean isSuccess = false;
                String message = "";
                if (intent != null) {
                    isSuccess = intent.getBooleanExtra(FACE_IS_SUCCESS, false);
                    message = intent.getStringExtra(FACE_MESSAGE);
                    if (TextUtils.isEmpty(message)) {
                        message = "";
                    }
                }
                // The error response is built first and replaced only on success, so a null intent
                // or an absent flag yields an error carrying an empty message.
                JSONObject res = WebResponse.makeErrorRes(message);
                if (isSuccess) {
                    res = WebResponse.makeSucRes(new JSONObject());
                }
                LogUtils.d("CardFaceVerifyUtils", "验证结果 isSuccess is " + isSuccess + ",message is " + message);
                if (callback != null) {
                    callback.callback(res);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.shop.action.face_verify");
        // Registered on the application context, so the receiver does not depend on any activity
        // and stays registered until a matching broadcast arrives.
        LocalBroadcastManager.getInstance(AppInfo.getContext()).registerReceiver(receiver, intentFilter);


    }
}
