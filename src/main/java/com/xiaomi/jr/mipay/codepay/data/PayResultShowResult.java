package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;

/**
 * A trade's outcome as the result screen shows it; WAIT_PAY while it is still open.
 */
public class PayResultShowResult {
    @SerializedName("tradeId")
    public String mTradeId;

    @SerializedName("tradeStatus")
    public String mTradeStatus;

    @SerializedName("amount")
    public long mAmount;

    @SerializedName("orderInfo")
    public String mOrderInfo;
}
