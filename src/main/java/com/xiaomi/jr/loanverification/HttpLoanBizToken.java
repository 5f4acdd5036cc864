/*
 * Gson fills these public fields from a loan token response by each field's serialized JSON name;
 * an absent key leaves the Java default.
 */
package com.xiaomi.jr.loanverification;

import com.google.gson.annotations.SerializedName;

public class HttpLoanBizToken {
    @SerializedName("success")
    public boolean success;

    @SerializedName("bizToken")
    public String bizToken;

    @SerializedName("bizId")
    public String bizId;

    @SerializedName("salvage")
    public String salvage;

    @SerializedName("userId")
    public String userId;

    @SerializedName("nonce")
    public String nonce;

    @SerializedName("sign")
    public String sign;
}
