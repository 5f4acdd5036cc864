package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One way to pay a code (a bank card, the balance, an installment, or the "BINDCARD" entry that
 * binds a new card): its pay code and what the screens show of it.
 */
public class PayType implements Serializable {
    @SerializedName("payTypeId")
    public int mPayTypeId;

    @SerializedName("payType")
    public String mPayType;

    @SerializedName("authCode")
    public String mAuthCode;

    @SerializedName("available")
    public boolean mAvailable;

    @SerializedName("summary")
    public String mSummary;

    @SerializedName("subSummary")
    public String mSubSummary;

    @SerializedName("tips")
    public String mTips;

    @SerializedName("agreements")
    public ArrayList<Agreement> mAgreements;

    /** An agreement the payer accepts by paying this way. */
    public static class Agreement implements Serializable {
        @SerializedName("title")
        public String mTitle;

        @SerializedName("url")
        public String mUrl;
    }
}
