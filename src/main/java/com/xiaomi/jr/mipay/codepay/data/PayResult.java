package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

/**
 * What a scanned code led to: control 1 asks the payer to confirm (data: CodePayConfirmParams),
 * 2 carries the trade's result (data: PayResultShowResult), anything else means nothing yet.
 */
public class PayResult<T> extends MipayResponse {
    @SerializedName("control")
    public int mControl;

    @SerializedName("data")
    public T mData;
}
