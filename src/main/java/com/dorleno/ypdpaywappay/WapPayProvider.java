/*
 * Starts an external payment through an injected IWapPayOperation and reports the outcome through
 * an ICallback. pay() validates the input, stores the callback and a weak reference to the
 * activity, and registers one PayReceiver for two result actions on the application context. It
 * then hands the pay string to the operation. The result arrives later as a broadcast: PayReceiver
 * unregisters itself on the first one, maps the error code and forwards it to the stored callback.
 * clear() unregisters any receiver still pending and drops the callback.
 */
package com.dorleno.ypdpaywappay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WapPayProvider implements IPayProvider {
    private static final String TAG = "WapPayProvider";
    private static final String ACTION_WAP_PAY_RESULT = "com.xiaomi.smarthome.action.WAP_PAY_RESULT";
    private static final String ACTION_JD_APP_PAY_RESULT = "com.xiaomi.smarthome.action.JD_APP_PAY_RESULT";
    private static final String EXTRA_ERROR_CODE = "extra_error_code";
    private static final String EXTRA_ERROR_MESSAGE = "extra_error_message";
    private static final String PAY_RESULT_MESSAGE_FAILED = "支付失败";
    private static final String PAY_RESULT_MESSAGE_SUCCESS = "支付成功";
    private static final String PAY_RESULT_MESSAGE_CANCELED = "支付取消";
    /**
     * Weak so the provider does not keep a finished activity alive; clear() falls back to
     * mAppContext once it is gone.
     */
    private WeakReference<Activity> mRef;
    private ICallback mCallback;
    /**
     * Non-null only while a receiver is registered; onReceive and clear both reset it, so the next
     * pay() registers again.
     */
    private PayReceiver mPayReceiver;
    private IWapPayOperation mWapPayOperation;
    /**
     * Application context saved at registration, used by clear() to unregister when the weak
     * activity reference is already cleared.
     */
    private Context mAppContext;

    public WapPayProvider(IWapPayOperation wapPayOperation) {
        mWapPayOperation = wapPayOperation;
    }

    @Override
    public String name() {
        return YPDPayConstant.PAY_WAP_PAY;
    }

    @Override
    public void pay(Activity activity, Map<String, String> params, ICallback callback) {
        // A null map fails at once with code -1, and the callback is not stored.
        if (params == null) {
            if (callback != null) {
                callback.onPayResult(name(), -1, PAY_RESULT_MESSAGE_FAILED);
            }
            return;
        }
        String payStr = params.get(YPDPayConstant.KEY_PAY_DATA);
        // The callback and activity are stored before validation, so a later clear() also drops a
        // callback that was rejected here.
        mCallback = callback;
        mRef = new WeakReference<>(activity);
        if (TextUtils.isEmpty(payStr) || activity == null || activity.isFinishing()) {
            LogUtils.e(TAG, "pay param is invalid.payStr is:" + payStr + ",activity is:" + activity);
            if (mCallback != null) {
                mCallback.onPayResult(name(), -1, PAY_RESULT_MESSAGE_FAILED);
            }
            return;
        }

        //注册支付结果广播接收器
        if (mPayReceiver == null) {
            // Guarding on mPayReceiver keeps repeated pay() calls from registering a second
            // receiver while a result is still pending.
            mPayReceiver = new PayReceiver();
            IntentFilter filter = new IntentFilter(ACTION_WAP_PAY_RESULT);
            mAppContext = activity.getApplicationContext();
            registerPayReceiver(activity.getApplicationContext(), mPayReceiver, filter);
            filter = new IntentFilter(ACTION_JD_APP_PAY_RESULT);
            registerPayReceiver(activity.getApplicationContext(), mPayReceiver, filter);
        }

        //调用第三方支付
        if (mWapPayOperation != null) {
            // With no operation set, nothing is launched and pay() returns without calling the
            // callback.
            mWapPayOperation.wapPay(activity, payStr);
        }
    }

    @Override
    public void clear() {
        Activity activity = null;
        if (mRef != null) {
            activity = mRef.get();
        }
        Context context = activity != null ? activity.getApplicationContext() : mAppContext;
        if (context != null && mPayReceiver != null) {
            context.unregisterReceiver(mPayReceiver);
        }
        mPayReceiver = null;
        mCallback = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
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

    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v(TAG, "PayReceiver onReceive.");
            // Unregistering first makes the receiver handle one result, and it removes both action
            // filters at once.
            context.getApplicationContext().unregisterReceiver(this);
            mPayReceiver = null;
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_WAP_PAY_RESULT)) {
                // A missing code defaults to 0, so an intent without the extra is reported as
                // success.
                int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                String errMsg = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                //取消映射为1，其余结果码原样回传
                switch (errorCode) {
                    // For example, -2 becomes 1 with the cancel message, -1 keeps the sender's
                    // message, and 0 gets the success message. Any other code, such as 3, passes
                    // through with its own message.
                    case -2:
                        errorCode = 1;
                        errMsg = PAY_RESULT_MESSAGE_CANCELED;
                        break;
                    case -1:
                        errorCode = -1;
                        break;
                    case 0:
                        errorCode = 0;
                        errMsg = PAY_RESULT_MESSAGE_SUCCESS;
                        break;
                    default:
                        break;
                }
                LogUtils.d(TAG, "received pay result,errorCode:" + errorCode + ",errMsg:" + errMsg);
                if (mCallback != null) {
                    mCallback.onPayResult(name(), errorCode, errMsg);
                }
            }

            // The second result action is mapped exactly like the first and reported under the
            // same provider name.
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_JD_APP_PAY_RESULT)) {
                int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                String errMsg = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                switch (errorCode) {
                    case -2:
                        errorCode = 1;
                        errMsg = PAY_RESULT_MESSAGE_CANCELED;
                        break;
                    case -1:
                        errorCode = -1;
                        break;
                    case 0:
                        errorCode = 0;
                        errMsg = PAY_RESULT_MESSAGE_SUCCESS;
                        break;
                    default:
                        break;
                }
                LogUtils.d(TAG, " received jingdong app pay result,errorCode:" + errorCode + ",errMsg:" + errMsg);
                if (mCallback != null) {
                    mCallback.onPayResult(name(), errorCode, errMsg);
                }
            }
        }
    }
}
