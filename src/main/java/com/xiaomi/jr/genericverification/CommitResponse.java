/*
 * Adds four Gson-mapped string fields to CertResponse. Three of them match the pass, data and sign
 * parameters used to start generic verification.
 */
package com.xiaomi.jr.genericverification;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.cert.http.CertResponse;

public class CommitResponse extends CertResponse {
    @SerializedName("returnUrl")
    public String returnUrl;

    @SerializedName("sign")
    public String sign;

    @SerializedName("pass")
    public String pass;

    @SerializedName("data")
    public String data;

}
