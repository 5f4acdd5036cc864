package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

/**
 * A trade's state, asked by its id.
 */
public class TradeResult extends MipayResponse {
    @SerializedName("tradeId")
    public String mTradeId;

    @SerializedName("tradeStatus")
    public String mTradeStatus;
}
