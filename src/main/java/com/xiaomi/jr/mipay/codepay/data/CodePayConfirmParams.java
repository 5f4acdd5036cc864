package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The trade a merchant's scan made, for the payer to confirm: what and how much, the pay types
 * it may be paid with, and how the payer confirms (validateType: password, or a button).
 */
public class CodePayConfirmParams implements Serializable {
    @SerializedName("authCode")
    public String mAuthCode;

    @SerializedName("tradeId")
    public String mTradeId;

    @SerializedName("orderInfo")
    public String mOrderInfo;

    @SerializedName("payAmount")
    public long mPayAmount;

    @SerializedName("header")
    public String mHeader;

    @SerializedName("validateType")
    public int mValidateType;

    @SerializedName("payTypeId")
    public int mPayTypeId = -1;

    @SerializedName("payTypeList")
    public ArrayList<PayType> mPayTypeList;
}
