package com.xiaomi.jr.verification;

import com.google.gson.annotations.SerializedName;

/**
 * What a verification flow hands its callback: code 0 unless something failed, with desc saying
 * what (1000: a local or network exception; 1001: permission denied; 1002: privacy declined).
 */
public class VerifyResult {
    @SerializedName("code")
    public int code;

    @SerializedName("desc")
    public String desc;
}
