package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.mipay.common.model.MipayResponse;

import java.util.List;

/**
 * The pay codes of the user's pay types, or, instead, that a card must be bound first or (error
 * 3000004) that the pay password must be checked for the new uuid.
 */
public class PayCode extends MipayResponse {
    @SerializedName("needToBindCard")
    public boolean mNeedToBindCard;

    @SerializedName("payTypeList")
    public List<PayType> mPayTypeList;

    @SerializedName("defaultPayTypeId")
    public int mDefaultPayTypeId = -1;

    @SerializedName("codePayUuid")
    public String mCodePayUuid;
}
