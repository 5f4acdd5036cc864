package com.xiaomi.jr.verification.loan;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.verification.VerifyResult;

/**
 * The loan check's answer: bizSuccess when the server took the request, status 2003 when the face
 * passed.
 */
public class LoanVerifyResult extends VerifyResult {
    @SerializedName("bizSuccess")
    public boolean bizSuccess;

    @SerializedName("status")
    public int status;
}
