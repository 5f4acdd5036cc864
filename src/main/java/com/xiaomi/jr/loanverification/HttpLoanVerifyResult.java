/*
 * Gson reads the loan verification response's "status" number into this field.
 */
package com.xiaomi.jr.loanverification;

import com.google.gson.annotations.SerializedName;

public class HttpLoanVerifyResult {
    @SerializedName("status")
    public int status;
}
