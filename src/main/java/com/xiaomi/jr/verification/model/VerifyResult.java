/*
 * Gson-bound verification result: a certificate id string and an integer status code.
 */
package com.xiaomi.jr.verification.model;

import com.google.gson.annotations.SerializedName;

public class VerifyResult {
    @SerializedName("certId")
    public String certId;
    @SerializedName("status")
    public int status;
}
