package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

/**
 * The answer to a pay request: the trade, and whether an SMS code must follow.
 */
public class DoPayResult extends MipayResponse {
    @SerializedName("tradeId")
    public String mTradeId;

    @SerializedName("needSmsCaptcha")
    public boolean mNeedSmsCaptcha;
}
