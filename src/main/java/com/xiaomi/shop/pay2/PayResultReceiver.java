/*
 * Routes payment outcomes back to a single PayResultListener. prepare stores the mode and
 * listener, registers this object on the default EventBus and puts it in place of the activity's
 * onActivityResultListener. WXpayEvent, WapPayEvent and activity results are each mapped to a
 * PayResult, which notifyResult turns into a localized message before clearing the listener.
 * unregist then detaches from EventBus and puts back the listener captured in the constructor.
 */
package com.xiaomi.shop.pay2;

import android.app.Activity;
import android.content.Intent;

import com.norlatix.digital.digitalcounter.DigitalCounter;
import com.norlatix.sdk.NorlatixFactory;
import com.xiaomi.shop.pay2.norlatix.PayResult;
import com.xiaomi.shop2.Listener.OnActivityResultListener;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.event.WXpayEvent;
import com.xiaomi.shop2.event.WapPayEvent;

import de.greenrobot.event.EventBus;

/**
 * 支付回调接受者，接受所有支付方式的回调结果，并通知给payMode对应的payResultListener。
 * 
 * 注意：{@link PayResultReceiver#prepare(PayMode, PayResultListener)}和{@link PayResultReceiver#unregist()}。
 * 调用prepare时注册，调用unregist后，该对象回到未注册状态。
 * 
 * 结果通知后，payResultListener会被清空。
 * 
 * 本Receiver除支持微信、小米支付之外，另外支持：
 * 
 * 银联支付（普通银联和银联小米支付），本Receiver只处理"success"、"cancel"，其它情况一律当做错误处理。
 * 翼支付，本Receiver只判断"Activity.RESULT_OK"(-1)、"Activity.RESULT_CANCELED"(0)，其他情况一律当做错误处理。
 */
public class PayResultReceiver implements OnActivityResultListener {

    /**
     * The activity passed to the constructor must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    private BaseActivity mActivity;
    // 记录现场用
    private OnActivityResultListener mOldActivityResultListener;

    private PayResultListener mPayResultListener;
    private PayMode mPayMode;

    public PayResultReceiver(Activity activity) {
        mActivity = (BaseActivity) activity;
        // This is captured only once, so unregist restores the listener the activity had when this
        // receiver was built.
        mOldActivityResultListener = mActivity.onActivityResultListener;
    }

    /**
     * A second prepare before a result arrives replaces both the mode and the listener, so only
     * the latest caller is notified.
     */
    public void prepare(PayMode payMode, PayResultListener listener) {
        mPayMode = payMode;
        mPayResultListener = listener;
        regist();
    }

    /**
     * 第一步，注册对应的监听。
     */
    public void regist() {
        // The isRegistered guard keeps repeated prepare calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mActivity.onActivityResultListener = this;
    }

    /**
     * 第二步，解除监听。
     */
    public void unregist() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        mActivity.onActivityResultListener = mOldActivityResultListener;
    }

    /**
     * 支付流程最后一步，通知支付结果，并清空payResultListener回调，防止重复回调
     */
    private void notifyResult(PayResult result) {
        if (mPayResultListener != null) {
            switch (result) {
            case SUCCESS:
                mPayResultListener.onPayResult(mPayMode, true, mActivity.getString(R.string.pay_result_success));
                break;
            case FAILED:
                mPayResultListener.onPayResult(mPayMode, false, mActivity.getString(R.string.pay_result_fail));
                break;
            case CANCELED:
                mPayResultListener.onPayResult(mPayMode, false, mActivity.getString(R.string.pay_result_canceled));
                break;
            }
            mPayResultListener = null;
        }
    }

    public void onEventMainThread(final WXpayEvent event) {

        // A null event, or any code other than 0 and -2, counts as failure.
        if (event != null && event.code == 0) { // success
            notifyResult(PayResult.SUCCESS);
        } else if (event != null && event.code == -2) { // cancel
            notifyResult(PayResult.CANCELED);
        } else { // failed
            notifyResult(PayResult.FAILED);
        }
        unregist();
    }

    public void onEventMainThread(final WapPayEvent event) {
        // 转成WXPayEvent
        WXpayEvent event1 = new WXpayEvent();
        // Only code and type are copied. The reported mode is whatever prepare stored, which is
        // WAP_PAY when the call came from startWapPay.
        event1.code = event.code;
        event1.type = event.type;
        onEventMainThread(event1);
    }

    /**
     * 按当前payMode解析Activity返回结果，通知支付结果后解除监听。
     */
    @Override
    public boolean onMyActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPayMode == null)
            return false;
        switch (mPayMode) {
        case NORLATIX:
        case MICREDIT:
            if (data == null) {
                notifyResult(PayResult.FAILED);
            } else {
                // A missing code extra defaults to -1 and so fails; for example, code 2 reports
                // CANCELED.
                int code = data.getIntExtra("code", -1);
                if (code == 0) {
                    notifyResult(PayResult.SUCCESS);
                } else if (code == 2) {
                    notifyResult(PayResult.CANCELED);
                } else {// 其他code则是fail
                    notifyResult(PayResult.FAILED);
                }
            }
            // The release runs after every NORLATIX or MICREDIT result, including the path where
            // data is null.
            NorlatixFactory.release();
            break;
        case UPPAY:
        case UP_MI_PAY:
            if (data != null && data.getExtras() != null) {
                // SUCCESS: "success" , FAIL: "fail" , CANCEL:"cancel"
                String payResult = data.getExtras().getString("pay_result");
                // equalsIgnoreCase also accepts "SUCCESS", and a null pay_result falls through to
                // failure.
                if ("success".equalsIgnoreCase(payResult)) {
                    notifyResult(PayResult.SUCCESS);
                } else if ("cancel".equalsIgnoreCase(payResult)) {
                    notifyResult(PayResult.CANCELED);
                } else { // "fail" 和其他情况固定当做失败处理
                    notifyResult(PayResult.FAILED);
                }
            } else {
                notifyResult(PayResult.FAILED);
            }
            break;
        case BESTPAY: {
            if (resultCode == Activity.RESULT_OK) {
                notifyResult(PayResult.SUCCESS);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                notifyResult(PayResult.CANCELED);
            } else {
                notifyResult(PayResult.FAILED);
            }
        }
            break;
        case ALIPAY_SCHEME:
            notifyResult(PayResult.SUCCESS);
            break;
        case DIGITAL_PAY:
            // The release runs before the requestCode check, so it happens on any activity result
            // while DIGITAL_PAY is prepared.
            DigitalCounter.release();
            // Only request code 810 notifies the listener; any other code unregisters without a
            // callback.
            if (requestCode == 810) {
                if (resultCode == Activity.RESULT_OK) {
                    int code = data != null ? data.getIntExtra("code", -1) : -1;
                    if (code == 0) {
                        notifyResult(PayResult.SUCCESS);
                    } else if (code == 2) {
                        notifyResult(PayResult.CANCELED);
                    } else {
                        notifyResult(PayResult.FAILED);
                    }
                } else {
                    // Without RESULT_OK, a returned Intent counts as failure and a missing one as
                    // cancellation.
                    if (data != null) {
                        notifyResult(PayResult.FAILED);
                    } else {
                        notifyResult(PayResult.CANCELED);
                    }
                }
            }
            break;
        }
        // Modes with no case above, such as WXPAY and WAP_PAY, still unregister when an activity
        // result arrives; false is returned in every case.
        unregist();
        return false;
    }

}
