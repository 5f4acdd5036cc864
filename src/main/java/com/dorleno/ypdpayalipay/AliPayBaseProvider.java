/*
 * Base for providers that pay through the Alipay SDK's PayTask; subclasses supply only name(). pay
 * checks params, pay data and activity, reporting -1 through the callback on any gap. It then runs
 * the blocking payV2 call on a new thread. The raw result map is wrapped in AlipayResult and
 * posted to an InnerHandler, which turns it into code 0, 1 or -1 for the callback.
 */
package com.dorleno.ypdpayalipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付宝的封装
 */
abstract class AliPayBaseProvider implements IPayProvider {

    private static final String TAG = "log---AliPayBaseProvid";

    /**
     * 是否安装支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        // Resolving an ACTION_VIEW intent for this URI tells whether any installed activity
        // handles it; a null component means none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付宝不需要处理
        return false;
    }

    private ICallback callback;


    @Override
    public void pay(final Activity activity, final Map<String, String> params, final ICallback callback) {
        String payStr = null;

        if (params != null) {
            payStr = params.get(YPDPayConstant.KEY_PAY_DATA);
        } else {
            //参数问题，所以这里直接告诉错误了
            if (callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }

        this.callback = callback;

        // Empty pay data or a null activity fails at once, so the caller is not left waiting.
        if (TextUtils.isEmpty(payStr) || activity == null) {
            if (callback != null) {
                callback.onPayResult(name(), -1, "支付失败");
            }
            return;
        }

        final String payStrNeedClear = payStr;


        // Built on the calling thread: the no-argument Handler constructor binds to that thread's
        // Looper. So pay must be called on a Looper thread such as the main thread, and
        // handleMessage runs there.
        final InnerHandler handler = new InnerHandler(activity, callback, name());

        // 支付宝 SDK 的支付调用是阻塞的，放到子线程执行，结果通过 handler 回到主线程
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(payStrNeedClear) && activity != null) {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payStrNeedClear, true);
                    AlipayResult payResult = new AlipayResult(result);
                    Message message = Message.obtain();
                    message.obj = payResult;
                    handler.sendMessage(message);
                }
            }
        };

        // Each call starts its own thread with its own handler, so results of separate calls reach
        // their own callbacks.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Static, with only a weak reference to the activity, so a pending message does not keep the
     * activity reachable through this handler.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<Activity> mRef;
        private final ICallback callback;
        private final String payName;

        public InnerHandler(Activity activity, ICallback callback, String payName) {
            this.mRef = new WeakReference<>(activity);
            this.callback = callback;
            this.payName = payName;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Activity activity = mRef.get();

            // If the activity has been collected before the result arrives, the result is dropped
            // and the callback is never called.
            if (activity == null) {
                return;
            }

            if (msg.obj instanceof AlipayResult) {
                AlipayResult result1 = (AlipayResult) msg.obj;
                Log.i(TAG, "---log---getResultStatus :" + result1.getResultStatus());
                Log.i(TAG, "---log---getResult :" + result1.getResult());
                Log.i(TAG, "---log---getMemo :" + result1.getMemo());

                boolean isOK = result1.isSuccess();
                boolean isCancel = result1.isCanceled();

                // 统一返回
                if (callback != null) {
                    String message = "";
                    // Worked cases: resultStatus 9000 gives code 0 with "success", and 6001 gives
                    // 1 with "cancel". Any other value, including null, gives -1 with status,
                    // result and memo joined into the message.
                    int code = 0x00;
                    if (isOK) {
                        code = 0x00;
                        message = "success";
                    } else if (isCancel) {
                        code = 0x01;
                        message = "cancel";
                    } else {
                        code = -1;
                        message = "fail: resultStatus:" + result1.getResultStatus() + ",result:" + result1.getResult() + ",memo:" + result1.getMemo();
                    }
                    callback.onPayResult(payName, code, message);
                }
            }
        }
    }

}
