/*
 * Starts each payment channel from a FragmentActivity held through a WeakReference and routes the
 * outcome to the caller's PayResultListener. Most start methods call preparePay, which hands the
 * mode and listener to the single PayResultReceiver so that a later activity result or EventBus
 * event can be matched to them. startAliPay instead runs payV2 on a new thread and reports
 * straight to the listener on the UI thread. Problems found before the external flow launches,
 * such as bad JSON or a rejected sendReq, are reported to the listener directly.
 */
package com.xiaomi.shop.pay2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.norlatix.digital.digitalcounter.DigitalCounter;
import com.norlatix.sdk.NorlatixFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.xiaomi.shop.pay2.bestpay.BestPayModel;
import com.xiaomi.shop.pay2.bestpay.ParamsUtil;
import com.xiaomi.shop.pay2.digitalpay.PayAccountProvider;
import com.xiaomi.shop.pay2.norlatix.ShopAccountProviderWrapper;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中心，统一处理所有支付请求。
 * 
 * 每个Pay都会对应一个PayResultListener的回调，通过本类的preparePay()方法来维护这种对应关系。
 * 
 * Payment支持：
 * 支付宝、微信、小米支付、小米分期支付、银联（含银联小米支付）、翼支付、绿洲支付、H5支付。
 */
public class Payment {
    /**
     * startAlipayScheme appends orderInfo to this prefix, as is, to form the ACTION_VIEW URI.
     */
    public static String ALIPAY_PREFIX = "alipays://platformapi/startapp?appId=20000067&url=";

    private static final String FRAGMENT_TAG = "payResultReceiverFragment";

    /**
     * There is one receiver per Payment, so overlapping payments on one instance notify only the
     * listener prepared last.
     */
    private PayResultReceiver mPayResultReceiver;

    /**
     * The receiver's ALIPAY_SCHEME branch does not look at the request code.
     */
    private static final int REQUEST_CODE_ALIPAY_SCHEME = 1100;

    /**
     * Held weakly, so a pending payment does not keep the activity alive; get() returns null once
     * the activity is collected, which the background runnables check.
     */
    private WeakReference<FragmentActivity> mRef;

    public Payment(FragmentActivity activity) {
        mRef = new WeakReference<FragmentActivity>(activity);
        // The receiver is built at once, so the activity must be a BaseActivity, and its current
        // onActivityResultListener is what unregist later restores.
        mPayResultReceiver = new PayResultReceiver(mRef.get());
    }

    /**
     * 支付宝支付，在子线程中调用payV2。
     */
    public void startAliPay(final String securityKey, final PayResultListener payResultListener) {
        // payV2 returns its result map directly, so it runs on a new thread, and the listener is
        // called back through AndroidUtil.runOnUIThread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = mRef.get();
                // If the activity is gone or finishing, nothing is paid and the listener is never
                // called.
                if (activity != null && !activity.isFinishing()) {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String,String> result = alipay.payV2(securityKey, true);
                    final AlipayResult aliResult = new AlipayResult(result);
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (payResultListener != null) {
                                boolean isSuccess = aliResult.isSuccess();
                                // Cancellation is checked first: status 6001 gives false with the
                                // canceled message, 9000 gives true with the success message, and
                                // anything else gives false with the failure message.
                                String msg = aliResult.isCanceled() ? activity.getString(R.string.pay_result_canceled) : isSuccess ? activity
                                        .getString(R.string.pay_result_success) : activity.getString(R.string.pay_result_fail);
                                payResultListener.onPayResult(PayMode.ALIPAY, isSuccess, msg);
                            }
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝scheme跳转支付
     */
    public void startAlipayScheme(String orderInfo, PayResultListener payResultListener) {
        // Empty orderInfo returns before preparePay, so nothing is registered and the listener is
        // never called.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }

        preparePay(PayMode.ALIPAY_SCHEME, payResultListener);
        
        Uri uri = Uri.parse(ALIPAY_PREFIX + orderInfo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no app handles the URI, only a toast is shown, and the receiver stays prepared for
        // ALIPAY_SCHEME.
        if (AndroidUtil.isIntentAvailable(intent)) {
            mRef.get().startActivityForResult(intent, REQUEST_CODE_ALIPAY_SCHEME);
        } else {
            ToastUtil.show(mRef.get().getString(R.string.app_not_install));
        }
    }

    /**
     * 微信支付
     */
    public void startWxPay(PayReq payReq, PayResultListener payResultListener) {
        preparePay(PayMode.WXPAY, payResultListener);
        boolean result = ShopApp.getInstanceWXAPI().sendReq(payReq);
        // A false return from sendReq is reported here at once; otherwise the outcome comes later
        // as a WXpayEvent to the receiver.
        if (!result && payResultListener != null) {
            payResultListener.onPayResult(PayMode.WXPAY, false, mRef.get().getString(R.string.pay_result_fail));
        }
    }

    public void startWxPay2(String data, PayResultListener payResultListener) {
        try {
            JSONObject json = new JSONObject(data);
            // getJSONObject throws if payment_data is missing, which lands in the catch; missing
            // fields inside it become empty strings through optString.
            JSONObject payData = json.getJSONObject("payment_data");

            PayReq req = new PayReq();
            req.appId = payData.optString("appid");
            req.partnerId = payData.optString("partnerid");
            req.prepayId = payData.optString("prepayid");
            req.nonceStr = payData.optString("noncestr");
            req.timeStamp = payData.optString("timestamp");
            req.packageValue = payData.optString("package");
            req.sign = payData.optString("wx_sign");
            // The receiver is prepared only after parsing succeeds, so a JSONException reports
            // failure without registering it.
            preparePay(PayMode.WXPAY, payResultListener);

            boolean result = ShopApp.getInstanceWXAPI().sendReq(req);
            if (!result && payResultListener != null) {
                payResultListener.onPayResult(PayMode.WXPAY, false, mRef.get().getString(R.string.pay_result_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (payResultListener != null) {
                payResultListener.onPayResult(PayMode.WXPAY, false, mRef.get().getString(R.string.pay_result_fail));
            }
        }
    }

    /**
     * 小米支付
     */
    public void startNorlaTix(String orderInfo, PayResultListener payResultListener) {
        startNorlaTix(orderInfo, true, payResultListener);
    }

    /**
     * 小米支付，使用{@link NorlatixFactory}。
     * 
     * @param isLaunchedActivity 未使用。
     */
    public void startNorlaTix(String orderInfo, boolean isLaunchedActivity, PayResultListener payResultListener) {
        preparePay(PayMode.NORLATIX, payResultListener);
        // The result comes back through onMyActivityResult, where the NORLATIX branch reads the
        // code extra and releases NorlatixFactory.
        NorlatixFactory.get(mRef.get(), new ShopAccountProviderWrapper()).pay(mRef.get(), orderInfo, new Bundle());
    }

    public void startMiCreditPay(String orderInfo, PayResultListener payResultListener) {
        preparePay(PayMode.MICREDIT, payResultListener);
        // The receiver's MICREDIT case shares the NORLATIX handling.
        NorlatixFactory.getInstallment(mRef.get(), new ShopAccountProviderWrapper()).pay(mRef.get(), orderInfo, new Bundle());
    }
    
    /**
     * 银联支付
     */
    public void startUPPay(String orderInfo, PayResultListener payResultListener) {
        preparePay(PayMode.UPPAY, payResultListener);
        // The receiver's UPPAY branch parses the pay_result extra of the activity result.
        UPPayAssistEx.startPay(mRef.get(), null, null, orderInfo, "00");
    }

    public void startUPPay2(String data, PayResultListener payResultListener) {
        // The receiver is prepared before parsing; a missing or empty tn, or any exception, is
        // reported with error_uppay_security instead of launching.
        preparePay(PayMode.UPPAY, payResultListener);

        try {
            JSONObject json = new JSONObject(data);
            String tn = json.optString("tn");
            if (!TextUtils.isEmpty(tn)) {
                UPPayAssistEx.startPay(mRef.get(), null, null, tn, "00");
            } else {
                payResultListener.onPayResult(PayMode.UPPAY, false, mRef.get().getString(R.string.error_uppay_security));
            }
        } catch (Exception e) {
            e.printStackTrace();
            payResultListener.onPayResult(PayMode.UPPAY, false, mRef.get().getString(R.string.error_uppay_security));
        }
    }

    /**
     * 银联小米支付
     */
    public void startUPSEPay(String data, PayResultListener payResultListener) {
        preparePay(PayMode.UP_MI_PAY, payResultListener);
        try {
            JSONObject json = new JSONObject(data);
            String tn = json.optString("tn");
            // This follows the same flow as startUPPay2 but goes through startSEPay, and the
            // receiver's UP_MI_PAY case handles the result alongside UPPAY.
            if (!TextUtils.isEmpty(tn)) {
                // 最后一个参数'25'指定mipay渠道。
                UPPayAssistEx.startSEPay(mRef.get(), null, null, tn, "00", "25");
            } else {// 返回tn为空的场景
                payResultListener.onPayResult(PayMode.UP_MI_PAY, false, mRef.get().getString(R.string.error_norlatix_union_security));
            }
        } catch (Exception e) {
            e.printStackTrace();
            payResultListener.onPayResult(PayMode.UP_MI_PAY, false, mRef.get().getString(R.string.error_norlatix_union_security));
        }
    }

    /**
     * 翼支付，在子线程中发起支付。
     */
    public void startBestPay(String orderInfo, final PayResultListener payResultListener) {
        preparePay(PayMode.BESTPAY, payResultListener);
        // Parsing happens on the caller's thread; only PaymentTask.pay runs on the new thread, and
        // the receiver's BESTPAY branch later decides the outcome from resultCode alone.
        final BestPayModel bestPayModel = JSONUtil.parse(orderInfo, BestPayModel.class);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = mRef.get();
                if (activity != null && !activity.isFinishing()) {
                    new PaymentTask((Activity) mRef.get()).pay(ParamsUtil.buildPayParams(bestPayModel));
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 绿洲支付
     */
    public void startDigitalPay(String payData, PayResultListener listener) {
        preparePay(PayMode.DIGITAL_PAY, listener);
        // The receiver's DIGITAL_PAY branch acts only on request code 810 and releases
        // DigitalCounter on any activity result.
        DigitalCounter.get(new PayAccountProvider(mRef.get().getApplicationContext())).pay(mRef.get(), payData, null);
    }

    /**
     * H5支付
     */
    public void startWapPay(String data, PayResultListener listener) {
        preparePay(PayMode.WAP_PAY, listener);
        // The receiver is prepared even when data is empty, in which case the method returns
        // without opening anything.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String payInfo = json.optString("payInfo");
            Bundle bundle = new Bundle();
            // payInfo becomes the url of the plugin fragment, and a missing payInfo gives an empty
            // string. The outcome arrives as a WapPayEvent, which the receiver converts to a
            // WXpayEvent.
            bundle.putString("url", payInfo);
            bundle.putBoolean("show_cart", false);
            MishopRouter.from(mRef.get()).withBundle(bundle).toPluginFragment("111",
                    "com.xiaomi.shop2.plugin.webview.RootFragment").start();
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPayResult(PayMode.WAP_PAY, false, mRef.get().getString(R.string.pay_result_fail));
            }
        }
    }
    /**
     * 注册好一次支付，目前支持所有支付依赖的{@link PayResultListener}回调。
     */
    private void preparePay(PayMode payMode, PayResultListener listener) {
        // Each call overwrites the receiver's mode and listener and registers it if it is not
        // registered yet.
        mPayResultReceiver.prepare(payMode, listener);
    }
}
