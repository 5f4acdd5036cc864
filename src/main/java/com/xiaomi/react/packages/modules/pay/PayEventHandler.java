/*
 * Bridges payment requests from the JavaScript side to native payment calls and reports each
 * outcome back through the React callback. handleEvent picks one handler by comparing the method
 * name without regard to case. Each pay handler reads an integer payMode, checks it against the
 * codes it accepts, and then either calls a start method with the params or reports an
 * unsupported-method error at once. The start methods read payData and hand it to a Payment built
 * on the current activity, together with a listener that turns the result into postSuccess or
 * postError. availablePayType returns the full list of codes, and handlePayHelper takes a separate
 * order-id path through PayHelper.
 */
package com.xiaomi.react.packages.modules.pay;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop.pay.ui.PayHelper;
import com.xiaomi.shop.pay2.PayMode;
import com.xiaomi.shop.pay2.PayResultListener;
import com.xiaomi.shop.pay2.Payment;
import com.xiaomi.shop.pay2.bestpay.BestPayResponse;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class PayEventHandler extends ReactBaseEventHandler {
    /**
     * These names are compared with equalsIgnoreCase, so a name such as HANDLENORMALPAY still
     * reaches handleNormalPay.
     */
    private static final String METHOD_PAY_TYPE = "availablePayType";
    private static final String METHOD_NORMAL_PAY = "handleNormalPay";
    private static final String METHOD_MICASH_PAY = "handleMiCashPay";
    private static final String METHOD_MI_CREDIT_INSTALMENTS_PAY = "handleMiCashCreditInstalmentsPay";
    private static final String METHOD_MI_INSTALMENTS_PAY = "handleMiInstalmentsPay";
    private static final String METHOD_BEST_PAY = "handleBestPay";
    private static final String METHOD_PAY_HELPER = "payHelper";

    /**
     * These pay-mode codes are shared by availablePayType and the handlers' switches. They are not
     * contiguous: 3, 7 and 8 have no constant here, and any of them falls into the unsupported
     * branch of every handler.
     */
    private static final int PAYMODE_ALIPAY = 0;
    private static final int PAYMODE_UPPAY = 1;
    private static final int PAYMODE_NORLATIX = 2;
    private static final int PAYMODE_Mayi = 4;
    private static final int PAYMODE_WXPAY = 5;
    private static final int PAYMODE_MiInstalments = 6;
    private static final int PAYMODE_BESTPAY_APP = 9;
    private static final int PAYMODE_MICASHCREDIT_WAP = 10;

    public PayEventHandler(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void handleEvent(String moduleName, String eventMethod, SafeReadableMap params, Callback callback) {
        // The checks are separate ifs, not else-ifs, but the names differ even when case is
        // ignored, so at most one handler runs. A name that matches none of them runs no handler
        // and leaves the callback uncalled.
        if (METHOD_PAY_TYPE.equalsIgnoreCase(eventMethod)) {
            availablePayType(callback);
        }

        if (METHOD_NORMAL_PAY.equalsIgnoreCase(eventMethod)) {
            handleNormalPay(params, callback);
        }

        if (METHOD_MICASH_PAY.equalsIgnoreCase(eventMethod)) {
            handleMiCashPay(params, callback);
        }

        if (METHOD_MI_INSTALMENTS_PAY.equalsIgnoreCase(eventMethod)) {
            handleMiInstalmentsPay(params, callback);
        }

        if (METHOD_MI_CREDIT_INSTALMENTS_PAY.equalsIgnoreCase(eventMethod)) {
            handleMiCashCreditInstalmentsPay(params, callback);
        }

        if (METHOD_BEST_PAY.equalsIgnoreCase(eventMethod)) {
            handleBestPay(params, callback);
        }

        if (METHOD_PAY_HELPER.equalsIgnoreCase(eventMethod)) {
            handlePayHelper(params, callback);
        }
    }

    private void handleBestPay(SafeReadableMap params, final Callback callback) {
        int payMode = params.getInt("payMode");
        // The PayMode argument is ignored, and only success and msg choose between postSuccess and
        // postError. That is why the unsupported branch below can pass null for it.
        final PayResultListener payResultListener = new PayResultListener() {
            @Override
            public void onPayResult(PayMode payMode, boolean success, String msg) {
                if (success) {
                    postSuccess(callback);
                } else {
                    postError(callback, msg);
                }
            }
        };

        // Only payMode 9 starts this flow. Any other value is answered at once with an
        // "unsupported" error.
        switch (payMode) {
            case PAYMODE_BESTPAY_APP:
                startBestPay(params, payResultListener);
                break;
            default:
                if (payResultListener != null) {
                    payResultListener.onPayResult(null, false, "暂不支持该支付方式");
                }
                break;
        }
    }

    private void handleMiCashCreditInstalmentsPay(SafeReadableMap params, final Callback callback) {
        int payMode = params.getInt("payMode");
        final PayResultListener payResultListener = new PayResultListener() {
            @Override
            public void onPayResult(PayMode payMode, boolean success, String msg) {
                if (success) {
                    postSuccess(callback);
                } else {
                    postError(callback, msg);
                }
            }
        };
        switch (payMode) {
            // Only payMode 10 proceeds. Everything else is reported as
            // unsupported.
            case PAYMODE_MICASHCREDIT_WAP:
                startMiCreditPay(params, payResultListener);
                break;
            default:
                if (payResultListener != null) {
                    payResultListener.onPayResult(null, false, "暂不支持该支付方式");
                }
                break;
        }

    }


    private void handleMiInstalmentsPay(SafeReadableMap params, final Callback callback) {
        int payMode = params.getInt("payMode");
        final PayResultListener payResultListener = new PayResultListener() {
            @Override
            public void onPayResult(PayMode payMode, boolean success, String msg) {
                if (success) {
                    postSuccess(callback);
                } else {
                    postError(callback, msg);
                }
            }
        };
        switch (payMode) {
            // This uses the same startNorlaTix call as handleMiCashPay, but it is entered with
            // payMode 6 instead of 2.
            case PAYMODE_MiInstalments:
                startNorlaTix(params, payResultListener);
                break;
            default:
                if (payResultListener != null) {
                    payResultListener.onPayResult(null, false, "暂不支持该支付方式");
                }
                break;
        }

    }

    /**
     * This is the entry point for code 2 only. Its listener and its unsupported branch follow the
     * same pattern as the other pay handlers.
     */
    private void handleMiCashPay(SafeReadableMap params, final Callback callback) {
        int payMode = params.getInt("payMode");
        final PayResultListener payResultListener = new PayResultListener() {
            @Override
            public void onPayResult(PayMode payMode, boolean success, String msg) {
                if (success) {
                    postSuccess(callback);
                } else {
                    postError(callback, msg);
                }
            }
        };
        switch (payMode) {
            case PAYMODE_NORLATIX:
                startNorlaTix(params, payResultListener);
                break;
            default:
                if (payResultListener != null) {
                    payResultListener.onPayResult(null, false, "暂不支持该支付方式");
                }
                break;
        }
    }

    private void availablePayType(Callback callback) {
        // The codes are pushed in ascending order, and each one matches a case in exactly one
        // handler: 0, 1, 4 and 5 in handleNormalPay, 2 in handleMiCashPay, 6 in
        // handleMiInstalmentsPay, 9 in handleBestPay and 10 in handleMiCashCreditInstalmentsPay.
        // The list is fixed, and nothing here checks which payment methods can actually run on the
        // device.
        WritableArray payMode = Arguments.createArray();
        payMode.pushInt(PAYMODE_ALIPAY); // 支付宝
        payMode.pushInt(PAYMODE_UPPAY); // 银联
        payMode.pushInt(PAYMODE_NORLATIX); // 小米支付
        payMode.pushInt(PAYMODE_Mayi); // 蚂蚁花呗
        payMode.pushInt(PAYMODE_WXPAY); // 微信支付
        payMode.pushInt(PAYMODE_MiInstalments); // 米付分期
        payMode.pushInt(PAYMODE_BESTPAY_APP); // 翼支付
        payMode.pushInt(PAYMODE_MICASHCREDIT_WAP); // 米信用
        postArraySuccess(callback, payMode);
    }

    private void handleNormalPay(SafeReadableMap params, final Callback callback) {
        int payMode = params.getInt("payMode");
        final PayResultListener payResultListener = new PayResultListener() {
            @Override
            public void onPayResult(PayMode payMode, boolean success, String msg) {
                if (success) {
                    postSuccess(callback);
                } else {
                    postError(callback, msg);
                }
            }
        };
        // Codes 0 and 4 share startAliPay, so both send the same payData string to the same
        // Payment call. For example, payMode 4 ends in payment.startAliPay(payData, listener)
        // exactly as 0 does.
        switch (payMode) {
            case PAYMODE_ALIPAY:
            case PAYMODE_Mayi:
                startAliPay(params, payResultListener);
                break;
            case PAYMODE_UPPAY:
                startUPPay(params, payResultListener);
                break;
            case PAYMODE_WXPAY:
                startWxPay(params, payResultListener);
                break;
            default:
                if (payResultListener != null) {
                    payResultListener.onPayResult(null, false, "暂不支持该支付方式");
                }
                break;
        }
    }

    private void handlePayHelper(SafeReadableMap params, final Callback callback) {
        // Unlike the payMode handlers, this path reads order_id and leaves the payment work to
        // PayHelper, running against the current activity.
        String orderId = params.getString("order_id");
        PayHelper payHoler = new PayHelper();
        payHoler.pay(getCurrentActivity(), orderId, new com.xiaomi.shop.pay.ui.PayResultListener() {
            @Override
            public void onSuccess(String result) {
                // Success is reported with true and a cancel with false, so the JavaScript side
                // tells the two apart by that value; a cancel does not go through postError.
                postSuccess(callback, true);
            }

            @Override
            public void onError(String result, String reason) {
                // Only the error path shows a toast, and it uses the same reason that is passed to
                // postError.
                ToastUtil.show(reason);
                postError(callback, reason);
            }

            @Override
            public void onCancel(boolean isCancel) {
                postSuccess(callback, false);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void openOrderDetail(String mOrderId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", mOrderId);
            bundle.putString("action", "com.xiaomi.shop.view_order");
            bundle.putBoolean("payFromOrder", false);
            MishopRouter.from(getContext()).toPluginFragment("103",
                    "com.xiaomi.shop2.plugin.order.RootFragment").withBundle(bundle).start();
            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                getCurrentActivity().finish();
            }
        } catch (Exception e) {

        }

    }


    private void startAliPay(SafeReadableMap params, PayResultListener listener) {
        // Here payData is read as a string, while startWxPay and startBestPay read it as a map.
        String payData = params.getString("payData");
        // The current activity must be a FragmentActivity, otherwise the cast throws. Unlike
        // startWxPay and startBestPay, nothing in this method catches that exception.
        Payment payment = new Payment((FragmentActivity) getCurrentActivity());
        payment.startAliPay(payData, listener);
    }

    private void startWxPay(SafeReadableMap params, PayResultListener listener) {
        try {
            // Each PayReq field comes from the payData key with the same name, except sign, which
            // is read from wx_sign.
            ReadableMap payData = params.getMap("payData");
            PayReq req = new PayReq();
            req.appId = payData.getString("appid");
            req.partnerId = payData.getString("partnerid");
            req.prepayId = payData.getString("prepayid");
            req.nonceStr = payData.getString("noncestr");
            req.timeStamp = payData.getString("timestamp");
            req.packageValue = payData.getString("package");
            req.sign = payData.getString("wx_sign");
            Payment payment = new Payment((FragmentActivity) getCurrentActivity());
            payment.startWxPay(req, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onPayResult(PayMode.WXPAY, false, "微信支付服务异常，建议您选择其他支付方式");
            }
        }
    }

    private void startNorlaTix(SafeReadableMap params, PayResultListener listener) {
        String payData = params.getString("payData");
        Payment payment = new Payment((FragmentActivity) getCurrentActivity());
        payment.startNorlaTix(payData, listener);
    }

    private void startMiCreditPay(SafeReadableMap params, PayResultListener listener) {
        // This follows the same string-payData pattern as startUPPay and startAliPay, and differs
        // only in which Payment method it calls.
        String payData = params.getString("payData");
        Payment payment = new Payment((FragmentActivity) getCurrentActivity());
        payment.startMiCreditPay(payData, listener);
    }

    private void startUPPay(SafeReadableMap params, PayResultListener listener) {
        String payData = params.getString("payData");
        Payment payment = new Payment((FragmentActivity) getCurrentActivity());
        payment.startUPPay(payData, listener);
    }

    private void startBestPay(SafeReadableMap params, PayResultListener listener) {
        try {
            // The payData map is turned into JSON text and parsed into BestPayResponse, which is
            // how sign and payment_data get their values.
            BestPayResponse aimeepayRsp = JSONUtil.parse(ConvertUtils.convertMapToJson(params.getMap("payData")).toString(), BestPayResponse.class);
            // sign is only checked for presence. A null response, a null or empty sign, or a
            // missing payment_data ends the flow as a failure before any Payment is created.
            if (aimeepayRsp == null || TextUtils.isEmpty(aimeepayRsp.sign) || aimeepayRsp.payment_data == null) {
                listener.onPayResult(PayMode.BESTPAY, false, "翼支付服务异常，建议您选择其他支付方式");
                return;
            }

            Payment payment = new Payment((FragmentActivity) getCurrentActivity());
            // Only payment_data is passed on to the Payment call; sign is not.
            payment.startBestPay(aimeepayRsp.payment_data, listener);
        } catch (Exception e) {
            // Exceptions from the conversion, the parsing, the cast or the start call all produce
            // the same failure message as the validation check above.
            listener.onPayResult(PayMode.BESTPAY, false, "翼支付服务异常，建议您选择其他支付方式");
        }
    }

    private void startAliPayScheme(SafeReadableMap params, PayResultListener listener) {
        String payData = params.getString("payData");
        Payment payment = new Payment((FragmentActivity) getCurrentActivity());
        payment.startAlipayScheme(payData, listener);
    }

    private void showPayResult(String mOrderId, String payMode, boolean needStartFragment) {
        if (TextUtils.isEmpty(mOrderId) || getCurrentActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("orderId", mOrderId);
        args.putString("extra_pay_type", payMode);
        args.putString("spmref", SpmStatBuilder.Builder()
                .setSpm_B(SpmStatManager.getInstance().getSpmB("pay_order"))
                .setSpm_C("pay")
                .build());
        if (needStartFragment) {
            MishopRouter.from(getContext())
                    .toPluginFragment("102", "com.xiaomi.shop2.plugin.shopcart.pay.PaymentExplainFragment")
                    .withBundle(args)
                    .start();
            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                getCurrentActivity().finish();
            }
        }

    }

}
