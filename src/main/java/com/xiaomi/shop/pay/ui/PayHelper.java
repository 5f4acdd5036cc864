/*
 * Loads the payment options for an order from pay/banklist and shows them in a PayDialog, or opens
 * an RN page instead when RnRouterController reports one for payment. The ten-argument and
 * five-argument pay overloads both build the same show_type list and allow only one request at a
 * time through isRequesting. On success they fill a PayDialog with PayInfo from the response and a
 * default pay type, taken from the arguments or, when none is given, from stored preferences. The
 * shorter overloads only forward to one of these two. dialog keeps the most recent dialog for
 * dismissPayDialog, and mSpmRef is passed to each new dialog.
 */
package com.xiaomi.shop.pay.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.shop.pay.ui.model.BankList;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.abtest.RnRouterController;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class PayHelper {
    /**
     * Replaced on every successful response, so dismissPayDialog can only close the most recent
     * dialog.
     */
    private PayDialog dialog;
    private boolean isRequesting;

    /**
     * Read inside onSuccess, so a value set after the request is sent but before the response
     * arrives still reaches the dialog.
     */
    private String mSpmRef = "";

    /**
     * Goes through the three-argument overload to the five-argument one with every default null,
     * so the default pay type comes from preferences.
     */
    public void pay(Activity activity, String orderId) {
        this.pay(activity, orderId, null);
    }

    public void pay(Activity activity, String orderId, PayResultListener listener) {
        pay(activity, orderId, listener, null, null);
    }

    /**
     * Forwards with a null passport, a null orderChannel and orderSrcType 0.
     */
    public void pay(Activity activity, String orderId, PayResultListener listener,
            String defPayType, String defBankId, String defInstallment, boolean showOrderIn) {
        this.pay(activity, null, null, orderId, 0, listener, defPayType, defBankId, defInstallment, showOrderIn);
    }

    public void pay(Activity activity, String passport, String orderChannel, String orderId,
            int orderSrcType, PayResultListener listener,
            String defPayType, String defBankId, String defInstallment, boolean showOrderIn) {

        // The RN route is checked before isRequesting, so it neither sets nor respects the guard
        // and never shows the native dialog.
        if (RnRouterController.hasRnPageForPay()) {
            payRn(activity, passport, orderChannel, orderId, orderSrcType, defPayType, defBankId, defInstallment);
            return;
        }
        if (isRequesting) {
            return;
        }

        // Cleared only in the request's onFinish below; until then further pay calls on this
        // instance return at once.
        isRequesting = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // show_type is a comma-joined list of the types this client can handle. The six base types
        // are always sent and the rest are appended when their condition holds. With WeChat
        // installed, sSupportNorlaTix true and SHOP_VERSION above every threshold, the list ends
        // ",weixin_app,bestpay_app,mipayapp,micashcreditinstallment_app,baitiao_wap".
        String payType = PayTypes.ALIPAY + "," + PayTypes.UNION_PAY + "," + PayTypes.MI_CASH
                + "," + PayTypes.ANT_INSTALMENT + "," + PayTypes.MI_INSTALMENT + "," + PayTypes.TYPE_DIGITAL_APP;
        // 微信支付
        if (isWXInstalled(activity)) {
            payType += "," + PayTypes.WEIXIN_PAY;
        }
        // best pay
        if (Device.SHOP_VERSION > 20170525) {
            payType += "," + PayTypes.BEST_PAY;
        }

        if (Device.SHOP_VERSION > 20180412) {
            // MI_PAY needs both the version threshold and sSupportNorlaTix.
            if (ShopApp.sSupportNorlaTix) {
                payType += "," + PayTypes.MI_PAY;
            }
        }

        if (Device.SHOP_VERSION > 20191224) {
            payType += "," + PayTypes.MICREDIT_INSTALMENT;
        }
        if (Device.SHOP_VERSION > 20221019) {
            payType += "," + PayTypes.WAP_PAY_BAITIAO;
        }

        params.put("show_type", payType);
        params.put("ant_payment_version", "1");

        // The response is parsed into BankList, whose payments and order fields feed PayInfo.
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setShouldCache(false)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "pay/banklist")
                .addParams(params)
                .setClass(BankList.class)
                .setListner(new Response.SimpleListener<BankList>() {

                    @Override
                    public void onSuccess(BankList response, boolean cached) {
                        super.onSuccess(response, cached);

                        // Locals are needed because the captured parameters are effectively final
                        // and the defaults below may replace them.
                        String type = defPayType;
                        String bankId = defBankId;
                        String installment = defInstallment;

                        // With a null activity no dialog is built, but onFinish still clears
                        // isRequesting.
                        if (activity == null)
                            return;

                        dialog = new PayDialog();

                        dialog.setOuterContext(activity);
                        dialog.setShowOrderCenter(showOrderIn);
                        PayDialog.PayInfo info = new PayDialog.PayInfo(response.mPayments,
                                response.mOrder.mOrderId,
                                response.mServerTime,
                                response.mOrder.mTtl,
                                response.mOrder.mNeedPayAmount,
                                response.mOrder.mOrderFrom
                        );
                        dialog.setPayInfo(info);

                        String defType = PayTypes.ALIPAY;
                        // defBankId and defInstallment are ignored whenever defPayType is empty:
                        // all three then come from preferences. With nothing stored, type becomes
                        // ALIPAY, bankId "" and installment "0", which parses to 0.
                        if (TextUtils.isEmpty(type)) {
                            bankId = PreferenceUtil.getStringPref(activity, "extra_pay_default_bank", "");
                            installment = String.valueOf(
                                    PreferenceUtil.getIntPref(activity, "extra_pay_default_stage", 0));
                            type = defType;
                        }

                        // When a default type is given, a non-empty installment must be a decimal
                        // integer string. A non-numeric value makes Integer.parseInt throw
                        // NumberFormatException; a null or empty one gives 0.
                        dialog.setDefaultPayType(type,
                                bankId,
                                TextUtils.isEmpty(installment) ? 0 : Integer.parseInt(installment));
                        dialog.setPayResultListener(listener);
                        dialog.setSpmRef(mSpmRef);

                        if (activity != null && !activity.isFinishing()) {
                            // The cast requires the activity to be a FragmentActivity, or a
                            // ClassCastException is thrown here. A finishing activity gets no
                            // dialog.
                            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "PayDialogFragment");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);

                        // On failure only a toast appears; listener is never called, so the caller
                        // gets no callback for a failed option list.
                        ToastUtil.showApiError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isRequesting = false;
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Differs from the ten-argument overload in three ways: no passport or channel, no
     * setShowOrderCenter call, and a bank id that starts empty and is only filled from
     * preferences. The RN path receives "" as the bank id.
     */
    public void pay(Activity activity, String orderId, PayResultListener listener,
            String defPayType, String defInstallment) {
        if (RnRouterController.hasRnPageForPay()) {
            payRn(activity, null, null, orderId, 0, defPayType, "", defInstallment);
            return;
        }
        if (isRequesting) {
            return;
        }

        isRequesting = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // Builds the same show_type list as the ten-argument overload, under the same conditions.
        String payType = PayTypes.ALIPAY + "," + PayTypes.UNION_PAY + "," + PayTypes.MI_CASH
                + "," + PayTypes.ANT_INSTALMENT + "," + PayTypes.MI_INSTALMENT + "," + PayTypes.TYPE_DIGITAL_APP;
        //微信支付的显示需要客户端支持
        if (isWXInstalled(activity)) {
            payType += "," + PayTypes.WEIXIN_PAY;
        }
        // best pay
        if (Device.SHOP_VERSION > 20170525) {
            payType += "," + PayTypes.BEST_PAY;
        }

        if (Device.SHOP_VERSION > 20180412) {
            if (ShopApp.sSupportNorlaTix) {
                payType += "," + PayTypes.MI_PAY;
            }
        }

        if (Device.SHOP_VERSION > 20191224) {
            payType += "," + PayTypes.MICREDIT_INSTALMENT;
        }
        if (Device.SHOP_VERSION > 20221019) {
            payType += "," + PayTypes.WAP_PAY_BAITIAO;
        }

        params.put("show_type", payType);
        params.put("ant_payment_version", "1");

        ShopJSONRequest request = ShopJSONRequest.builder()
                .setShouldCache(false)
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "pay/banklist")
                .addParams(params)
                .setClass(BankList.class)
                .setListner(new Response.SimpleListener<BankList>() {

                    @Override
                    public void onSuccess(BankList response, boolean cached) {
                        super.onSuccess(response, cached);

                        String type = defPayType;
                        String bankId = "";
                        String installment = defInstallment;

                        if (activity == null)
                            return;

                        dialog = new PayDialog();

                        dialog.setOuterContext(activity);
                        PayDialog.PayInfo info = new PayDialog.PayInfo(response.mPayments,
                                response.mOrder.mOrderId,
                                response.mServerTime,
                                response.mOrder.mTtl,
                                response.mOrder.mNeedPayAmount,
                                response.mOrder.mOrderFrom
                        );
                        dialog.setPayInfo(info);

                        String defType = PayTypes.ALIPAY;
                        if (TextUtils.isEmpty(type)) {
                            bankId = PreferenceUtil.getStringPref(activity, "extra_pay_default_bank", "");
                            installment = String.valueOf(
                                    PreferenceUtil.getIntPref(activity, "extra_pay_default_stage", 0));
                            type = defType;
                        }

                        //有目标支付方式时，设置默认期数
                        dialog.setDefaultPayType(type,
                                bankId,
                                TextUtils.isEmpty(installment) ? 0 : Integer.parseInt(installment));
                        dialog.setPayResultListener(listener);
                        dialog.setSpmRef(mSpmRef);

                        if (activity != null && !activity.isFinishing()) {
                            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "PayDialogFragment");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);

                        ToastUtil.showApiError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isRequesting = false;
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * 支付 RN页面
     */
    public void payRn(Activity activity, String passport, String orderChannel, String orderId,
            int orderSrcType, String defPayType, String defBankId, String defInstallment) {
        // An empty path means no RN page is opened; there is no fallback to the dialog and no
        // callback.
        String rnRouter = RnRouterController.getPayRnPagePath(passport, orderChannel, orderId, orderSrcType,
                defPayType, defBankId, defInstallment);
        if (!TextUtils.isEmpty(rnRouter)) {
            RNAppStoreApiManager.getInstance().openPage(rnRouter);
        }
    }

    public void dismissPayDialog() {
        // Skipped when no dialog was ever shown or it is already destroyed, and any exception
        // during dismissal is swallowed, so this never throws to the caller.
        try {
            if (dialog != null && !dialog.isDestoryed()) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void setSpmRef(String ref) {
        this.mSpmRef = ref;
    }

    /**
     * Tries two checks in turn and logs one StatService2 event per outcome. The SDK's
     * isWXAppInstalled is tried first and returns true at once. Otherwise the installed packages
     * are scanned for the fixed package name, ignoring case. An exception during the scan is
     * printed and the method falls through to false.
     */
    private boolean isWXInstalled(Activity activity) {
        boolean isWXInstall = ShopApp.getInstanceWXAPI().isWXAppInstalled();
        if (isWXInstall) {
            StatService2.onEvent("bpm=0000000000111111110", "wx sdk：已安装微信");
            return isWXInstall;
        } else {
            StatService2.onEvent("bpm=0000000000111111111", "wx sdk：未安装微信");
        }
        try {
            // 包管理器中获得所有安装的客户端
            List<PackageInfo> installedPackages = activity.getPackageManager().getInstalledPackages(0);
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    String packageName = installedPackages.get(i).packageName;
                    if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                        StatService2.onEvent("bpm=0000000000111111112", "获取所有已安装包的信息：已安装微信");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatService2.onEvent("bpm=0000000000111111113", "两种方案：未安装微信");
        return false;
    }
}
