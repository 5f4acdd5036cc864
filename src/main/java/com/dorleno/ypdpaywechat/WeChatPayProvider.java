/*
 * Sends a payment request to the WeChat app through the OpenSDK and reports the outcome through an
 * ICallback. pay() validates the pay string, registers a PayReceiver for the result action and
 * parses the string as JSON. It then creates or reuses the IWXAPI and checks that the app is
 * installed before building a PayReq. If the request is sent, pay() returns without a callback,
 * and the result arrives as a broadcast that PayReceiver maps and forwards. Every other path
 * reports code -1 to the callback at the end of pay(). clear() unregisters a pending receiver and
 * drops the callback.
 */
package com.dorleno.ypdpaywechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayProvider implements IPayProvider{
    private static final String TAG = "log---WeChatPayProvid";
    private static final String KEY_APP_ID = "appid";
    private static final String KEY_PARTNER_ID = "partnerid";
    private static final String KEY_PREPAY_ID = "prepayid";
    private static final String KEY_NONCESTR = "noncestr";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_WX_SIGN = "sign";
    private static final String RESULT_MESSAGE_WX_APP_NOT_INSTALLED = "微信未安装";
    private static final String RESULT_MESSAGE_INVALID_PAY_INFO = "无效的支付信息";
    private static final String RESULT_MESSAGE_PAY_FAILED = "支付失败";
    private static final String ACTION_WX_PAY_RESULT = "com.xiaomi.smarthome.action.WX_PAY_RESULT";
    private static final String EXTRA_ERROR_CODE = "extra_error_code";
    private static final String EXTRA_ERROR_MESSAGE = "extra_error_message";

    /**
     * Created once with the first app id seen; later pay() calls only re-register the current app
     * id on it.
     */
    private IWXAPI mIWXAPI;
    private WeakReference<Activity> mRef;
    private ICallback mCallback;
    private PayReceiver mPayReceiver;
    private Context mAppContext;

    @Override
    public String name() {
        return YPDPayConstant.PAY_WECHAT_PAY;
    }

    @Override
    public void pay(Activity activity, Map<String, String> params, ICallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onPayResult(name(), -1, RESULT_MESSAGE_PAY_FAILED);
            }
            return;
        }
        String payStr = params.get(YPDPayConstant.KEY_PAY_DATA);
        mCallback = callback;
        mRef = new WeakReference<>(activity);
        // Defaults reported when no branch overrides them; for example, sendReq returning false
        // ends with -1 and the generic failure message.
        int errorCode = -1;
        String errorMessage = RESULT_MESSAGE_PAY_FAILED;
        if (TextUtils.isEmpty(payStr) || activity == null || activity.isFinishing()) {
            LogUtils.e(TAG, "pay param is invalid.payStr is:" + payStr + ",activity is:" + activity);
            errorMessage = RESULT_MESSAGE_INVALID_PAY_INFO;
        } else {
            //注册支付结果广播接收器
            if (mPayReceiver == null) {
                // The receiver is registered before the JSON is parsed, so a parse or install
                // failure leaves it registered until a broadcast arrives or clear() runs.
                mPayReceiver = new PayReceiver();
                IntentFilter filter = new IntentFilter(ACTION_WX_PAY_RESULT);
                mAppContext = activity.getApplicationContext();
                registerPayReceiver(mAppContext, mPayReceiver, filter);
            }

            JSONObject jsonObject = null;
            try {
                // A malformed string leaves jsonObject null, and the method falls through to
                // report invalid pay info with code -1.
                jsonObject = new JSONObject(payStr);
            } catch (JSONException e) {
                LogUtils.e(TAG, "parse payStr failed.", e);
                errorMessage = RESULT_MESSAGE_INVALID_PAY_INFO;
            }
            if (jsonObject != null) {
                // optString yields an empty string for a missing key, so a missing field reaches
                // the PayReq empty rather than failing here.
                String appId = jsonObject.optString(KEY_APP_ID);
                init(activity, appId);
                // checkEnv dereferences mIWXAPI, so init must run before it.
                int envCode = checkEnv();
                if (envCode == 0) {
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = jsonObject.optString(KEY_PARTNER_ID);
                    req.prepayId = jsonObject.optString(KEY_PREPAY_ID);
                    req.nonceStr = jsonObject.optString(KEY_NONCESTR);
                    req.packageValue = jsonObject.optString(KEY_PACKAGE);
                    req.timeStamp = jsonObject.optString(KEY_TIMESTAMP);
                    req.sign = jsonObject.optString(KEY_WX_SIGN);
                    // True only means the request was handed over; the actual outcome comes later
                    // through PayReceiver.
                    if (mIWXAPI.sendReq(req)) {
                        LogUtils.d(TAG, "send req to wx api success!");
                        return;
                    }
                } else {
                    // checkEnv can only return -1 here, so the code stays -1 but carries the
                    // not-installed message.
                    errorCode = envCode;
                    errorMessage = RESULT_MESSAGE_WX_APP_NOT_INSTALLED;
                }
            }
        }
        if (mCallback != null) {
            mCallback.onPayResult(name(), errorCode, errorMessage);
        }

    }

    @Override
    public void clear() {
        Activity activity = null;
        if (mRef != null) {
            activity = mRef.get();
        }
        // Falls back to the stored application context when the weak activity reference has been
        // cleared.
        Context context = activity != null ? activity.getApplicationContext() : mAppContext;
        if (context != null && mPayReceiver != null) {
            context.unregisterReceiver(mPayReceiver);
        }
        mPayReceiver = null;
        mCallback = null;
    }

    private void init(Activity activity, String appId) {
        if (mIWXAPI == null) {
            // Using the application context keeps the API object from holding the activity.
            mIWXAPI = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
        }
        // Called on every payment so the app id from the current pay string is registered.
        mIWXAPI.registerApp(appId);
    }

    private static void registerPayReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 a receiver needs an export flag; RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private int checkEnv() {
        if (!mIWXAPI.isWXAppInstalled()) {
            LogUtils.d(TAG, "wx app has not been installed.");
            return -1;
        }
        return 0;
    }

    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v(TAG, "PayReceiver onReceive.");
            // Unregistering first makes each registration handle one result, and nulling the field
            // lets the next pay() register again.
            context.getApplicationContext().unregisterReceiver(this);
            mPayReceiver = null;
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_WX_PAY_RESULT)) {
                // A missing code defaults to 0 and is reported as success.
                int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                String errMsg = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                //取消映射为1，其余结果码原样回传
                switch (errorCode) {
                    // For example, -2 becomes 1 with the cancel message, -1 keeps the sender's
                    // message, 0 gets the success message, and other codes pass through unchanged.
                    case -2:
                        errorCode = 1;
                        errMsg = "支付取消";
                        break;
                    case -1:
                        errorCode = -1;
                        break;
                    case 0:
                        errorCode = 0;
                        errMsg = "支付成功";
                        break;
                    default:
                        break;
                }
                LogUtils.d(TAG, "received pay result,errorCode:" + errorCode + ",errMsg:" + errMsg);
                if (mCallback != null) {
                    mCallback.onPayResult(name(), errorCode, errMsg);
                }
            }
        }
    }


    /**
     * Queries the package manager for the WeChat package directly, without the IWXAPI, so it works
     * before any pay() call; a null context gives false.
     */
    public static boolean isWxAppInstalled(Context context) {
        if(context==null){
            return false;
        }
        PackageInfo weChatInfo = null;
        try {
            // Flag 0 asks for basic package info only; NameNotFoundException means not installed
            // and leaves weChatInfo null.
            weChatInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            //未安装微信
        }
        if(weChatInfo==null){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
