/*
 * Builds the parameters for a payment request from an order id, a payment type and optional
 * installment details, and targets the shop API's pay/bankgo endpoint. The constructor only stores
 * the four values. getParams builds a new map on each call and adds fields that depend on the
 * payment type.
 */
package com.xiaomi.shop.pay.ui;

import android.text.TextUtils;

import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.util.JSONUtil;

import java.util.HashMap;

public class DefaultBankgo extends AbsBankgo {
    private String mOrderId;
    private String mPayType;
    private String mInstallments;
    private String mInstallmentPayBank;

    /**
     * The stage and bankName values are optional. getParams leaves them out of the map when they
     * are null or empty.
     */
    public DefaultBankgo(String orderId, String type, String stage, String bankName) {
        mOrderId = orderId;
        mPayType = type;
        mInstallments = stage;
        mInstallmentPayBank = bankName;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", mOrderId);
        params.put("bank", mPayType);
        if (!TextUtils.isEmpty(mInstallments)) {
            params.put("installments", mInstallments);
        }
        if (!TextUtils.isEmpty(mInstallmentPayBank)) {
            params.put("installment_pay_bank", mInstallmentPayBank);
        }
        // mPayType must not be null here, because startsWith is called on it. Any type starting
        // with "wx" also gets a fixed wx_appid entry.
        if (mPayType.startsWith("wx")) {
            params.put("wx_appid", "YOUR_WX_APPID");
        }
        // Both extend_field branches serialize their own map through JSONUtil.format. A type that
        // matches neither branch sends no extend_field.
        if (TextUtils.equals(mPayType, "alipaysecurity_v11") ||
                TextUtils.equals(mPayType, "antinstal_app")) {
            HashMap<String, String> extendField = new HashMap<String, String>();
            extendField.put("alipay_version", "V2");
            params.put("extend_field", JSONUtil.format(extendField));
        }

        if (TextUtils.equals(mPayType, "baitiao_wap")) {
            HashMap<String, String> extendField = new HashMap<String, String>();
            extendField.put("wap_from_flag", "false");
            extendField.put("return_url", "https://m.store.example/webEventPaySuccess__3");
            params.put("extend_field", JSONUtil.format(extendField));
        }

        return params;
    }

    @Override
    public String getUrl() {
        return HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "pay/bankgo";
    }
}
