/*
 * Runs one payment from request to result report. start() checks the network, blocks overlapping
 * calls with isRequesting, and fetches the payment parameters from the bankgo URL as a raw string.
 * startPaySdk then passes that string to the Payment method matching payType, along with an
 * InnerPayListener bound to that type. SDK results return through InnerPayListener to
 * notifySuccess or notifyError. These forward to the optional outer PayResultListener and report
 * to StatService and MonitorManager, and to Sentry for failures that are not cancellations.
 * mOuterPayResultListener is read when each result is reported, so it only needs to be set before
 * results arrive.
 */
package com.xiaomi.shop.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.pay2.PayMode;
import com.xiaomi.shop.pay2.Payment;
import com.xiaomi.shop.pay2.bestpay.BestPayResponse;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ToastUtil;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PayExecutor {
    private FragmentActivity mActivity;
    private PayResultListener mOuterPayResultListener;
    /**
     * True from the moment start sends its request until that request's onFinish runs; any start
     * call in between returns without doing anything.
     */
    private boolean isRequesting;

    public PayExecutor(FragmentActivity activity) {
        mActivity = activity;
    }

    public void start(final String payType, AbsBankgo bankgo) {
        // The network check comes before the isRequesting check, so a failed check leaves the flag
        // unchanged and shows only a toast, with no tracking or listener call.
        if (!NetworkUtil.isNetWorkConnected(ShopApp.instance)) {
            ToastUtil.show("网络连接失败，请检查网络后重试");
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        // The request asks for the body as a plain String, because startPaySdk passes it on
        // unparsed (BEST_PAY is the only type that parses it). Caching is off, and setTag(this)
        // tags the request with this executor.
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(bankgo.getUrl())
                .addParams(bankgo.getParams())
                .setClass(String.class)
                .setTag(this)
                .setShouldCache(false)
                .setListner(new Response.Listener<String>() {

                    @Override
                    public void onStart() {
                        // OneTrack status codes used in this class: 0 request started, 1 success,
                        // 2 failure, 3 cancel. from is -1 here and on success, 1 for failures
                        // detected in this class and 0 for failures reported by an SDK.
                        postOneTrack(0, "", payType, -1);
                    }

                    @Override
                    public void onSuccess(String result, boolean cached) {
                        // An empty body is treated like a network error: both use the per-type
                        // message and from = 1.
                        if (TextUtils.isEmpty(result)) {
                            notifyError(getErrorMsgForPayMode(payType), payType, 1);
                        } else {
                            startPaySdk(payType, result);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        notifyError(getErrorMsgForPayMode(payType), payType, 1);
                    }

                    @Override
                    public void onFinish() {
                        // Clears the guard set in start; if it stayed true, every later start
                        // would return at the isRequesting check.
                        isRequesting = false;
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Picks the SDK from payType. ALIPAY and ANT_INSTALMENT share startAliPay, MI_CASH and
     * MI_INSTALMENT share startNorlaTix, and MI_PAY goes to startUPSEPay. An unmatched type does
     * nothing and reports nothing.
     */
    private void startPaySdk(String payType, String param) {
        Payment payment = new Payment(mActivity);
        InnerPayListener listener = new InnerPayListener(payType);
        if (TextUtils.equals(payType, PayTypes.ALIPAY)) {
            payment.startAliPay(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.ANT_INSTALMENT)) {
            payment.startAliPay(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.MI_CASH)) {
            payment.startNorlaTix(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.MI_PAY)) {
            payment.startUPSEPay(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.MI_INSTALMENT)) {
            payment.startNorlaTix(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.UNION_PAY)) {
            payment.startUPPay2(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.WEIXIN_PAY)) {
            // The WeChat check for WEIXIN_PAY happens again here. When it fails, the method only
            // shows a toast and returns, without calling notifyError, so neither the outer
            // listener nor tracking sees this case.
            boolean isWXInstalled = ShopApp.getInstanceWXAPI().isWXAppInstalled();
            if (!isWXInstalled) {
                ToastUtil.show("请先安装微信");
                return;
            }
            payment.startWxPay2(param, listener);
        } else if (TextUtils.equals(payType, PayTypes.BEST_PAY)) {
            // BEST_PAY is the only type whose body is parsed. It needs a non-empty sign and a
            // non-null payment_data, and only payment_data goes to the SDK; otherwise the response
            // counts as a failure with from = 1.
            BestPayResponse bestPayResponse = JSONUtil.parse(param, BestPayResponse.class);
            if (bestPayResponse == null || TextUtils.isEmpty(bestPayResponse.sign)
                    || bestPayResponse.payment_data == null) {
                notifyError(getErrorMsgForPayMode(payType), payType, 1);
            } else {
                payment.startBestPay(bestPayResponse.payment_data, listener);
            }
        } else if (TextUtils.equals(payType, PayTypes.MICREDIT_INSTALMENT)) {
            payment.startMiCreditPay(param, listener);
        } else if (TextUtils.equals(PayTypes.TYPE_DIGITAL_APP, payType)) {
            payment.startDigitalPay(param, listener);
        } else if (TextUtils.equals(PayTypes.WAP_PAY_BAITIAO, payType)) {
            payment.startWapPay(param, listener);
        }
    }

    /**
     * Resolves a user-facing error text from resources. ALIPAY and ANT_INSTALMENT share one
     * string, and MI_CASH, MI_PAY and MI_INSTALMENT share another. Any type not listed, for
     * example MICREDIT_INSTALMENT, TYPE_DIGITAL_APP or null, falls through to pay_result_fail.
     */
    private String getErrorMsgForPayMode(String payType) {
        if (TextUtils.equals(payType, PayTypes.ALIPAY)) {
            return getContext().getResources().getString(R.string.error_alipay_security);
        } else if (TextUtils.equals(payType, PayTypes.ANT_INSTALMENT)) {
            return getContext().getResources().getString(R.string.error_alipay_security);
        } else if (TextUtils.equals(payType, PayTypes.MI_CASH)) {
            return getContext().getResources().getString(R.string.toast_error_norlatix_security);
        } else if (TextUtils.equals(payType, PayTypes.MI_PAY)) {
            return getContext().getResources().getString(R.string.toast_error_norlatix_security);
        } else if (TextUtils.equals(payType, PayTypes.MI_INSTALMENT)) {
            return getContext().getResources().getString(R.string.toast_error_norlatix_security);
        } else if (TextUtils.equals(payType, PayTypes.UNION_PAY)) {
            return getContext().getResources().getString(R.string.error_uppay_security);
        } else if (TextUtils.equals(payType, PayTypes.WEIXIN_PAY)) {
            return getContext().getResources().getString(R.string.toast_error_wxpay_security);
        } else if (TextUtils.equals(payType, PayTypes.BEST_PAY)) {
            return getContext().getResources().getString(R.string.error_bestpay_security);
        }
        return getContext().getResources().getString(R.string.pay_result_fail);
    }

    private Context getContext() {
        return mActivity;
    }

    private void notifyEnd() {
        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onEnd();
        }
    }

    /**
     * The outer listener is told first, then analytics run. The StatService event string is
     * formatted with index 0 and payType as next; failures use index 1 and cancels index 2.
     */
    private void notifySuccess(String payType) {
        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onSuccess(payType);
        }
        StatService.onEvent(ShopApp.instance,
                String.format(Locale.CHINA, "bpm=76.235.3624347.%d&cdm=&uni=&next=%s", 0,
                        payType),
                "支付成功");

        postOneTrack(1, "", payType, -1);
    }

    /**
     * s is the text shown and reported. type says where the failure came from: 1 for request or
     * parse failures in this class, 0 for results reported by an SDK through InnerPayListener.
     * Without an outer listener, s is shown as a toast instead.
     */
    private void notifyError(String s, String payType, int type) {
        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onError(payType, s);
        } else {
            ToastUtil.show(s);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("reason", s);
        map.put("payType", payType);
        // The int is turned into a String because the map is passed to StatService as String to
        // String.
        map.put("type", type + "");

        // A cancel is recognised only when s exactly equals R.string.pay_result_canceled, so an
        // SDK message worded differently is counted as a failure and sent to Sentry. When
        // mActivity is null, nothing is tracked at all.
        if (mActivity != null) {
            if (TextUtils.equals(mActivity.getString(R.string.pay_result_canceled), s)) {
                StatService.onEvent(ShopApp.instance,
                        String.format(Locale.CHINA, "bpm=76.235.3624347.%d&cdm=&uni=&next=%s",
                                2,
                                payType),
                        "支付取消",
                        map);

                postOneTrack(3, s, payType, type);
            } else {
                StatService.onEvent(ShopApp.instance,
                        String.format(Locale.CHINA, "bpm=76.235.3624347.%d&cdm=&uni=&next=%s",
                                1,
                                payType),
                        "支付失败",
                        map);
                postOneTrack(2, s, payType, type);

                postSentry(payType, s, type);
            }
        }
    }

    private void notifyCancel() {
        if (mOuterPayResultListener != null) {
            mOuterPayResultListener.onCancel(false);
        }
    }

    /**
     * May be null; notifyError then falls back to a toast, and notifySuccess only reports
     * analytics.
     */
    public void setPayResultListener(PayResultListener resultListener) {
        mOuterPayResultListener = resultListener;
    }

    /**
     * One instance is created per SDK call and fixes the payType the result is reported under. The
     * payMode argument is ignored, and on failure the SDK's msg becomes both the displayed text
     * and the reason compared against the cancel string.
     */
    class InnerPayListener implements com.xiaomi.shop.pay2.PayResultListener {

        private String currentPayType;

        public InnerPayListener(String currentPayType) {
            this.currentPayType = currentPayType;
        }

        @Override
        public void onPayResult(PayMode payMode, boolean result, String msg) {
            if (result) {
                notifySuccess(currentPayType);
            } else {
                notifyError(msg, currentPayType, 0);
            }
        }
    }

    /**
     * Exceptions from tracking are swallowed so reporting never interrupts the payment flow. For
     * example, a failed UNION_PAY request posts status 2, reason the resolved error text, payType
     * "unionpaynative" and from 1.
     */
    private void postOneTrack(int status, String reason, String payType, int from) {
        try {
            MonitorManager.getInstance().track("mishop_android_pay_monitor", new HashMap<String, Object>() {
                {
                    put("status", status);
                    put("reason", reason);
                    put("payType", payType);
                    put("from", from);
                }
            });
        } catch (Exception e) {
        }
    }

    private void postSentry(String type, String errorDes, int from) {
        // Nothing is sent when either value is null or empty; cancels never reach this method.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(errorDes)) {
            return;
        }
        // The stack trace of a new Throwable records the call path that led here; used with the
        // pay type as the fingerprint, it groups Sentry events by that path and type.
        String logPrefix = Log.getStackTraceString(new Throwable());
        List<String> eventFingerprint = new ArrayList<>();
        eventFingerprint.add(logPrefix);
        eventFingerprint.add(type);

        SentryEvent event = new SentryEvent();
        event.setTag("mishop_pay_type", type);
        Message message = new Message();
        // For example, errorDes "E", type "unionpaynative" and from 1 give the message
        // "E：unionpaynative：1", using full-width colons.
        message.setMessage(String.format(Locale.CHINA, "%s：%s：%d", errorDes, type, from));
        event.setMessage(message);
        event.setFingerprints(eventFingerprint);
        event.setLevel(SentryLevel.WARNING);

        Sentry.captureEvent(event);
    }
}
