/*
 * Holds a verification result whose six string fields Gson maps to the JSON keys data, returnUrl,
 * partnerId, pass, processId and sign, adding them to whatever VerifyResult already carries.
 */
package com.xiaomi.jr.verification.generic;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.verification.VerifyResult;

public class GenericVerifyResult extends VerifyResult {
    @SerializedName("data")
    public String data;

    @SerializedName("returnUrl")
    public String returnUrl;

    @SerializedName("partnerId")
    public String partnerId;

    @SerializedName("pass")
    public String pass;

    @SerializedName("processId")
    public String processId;

    @SerializedName("sign")
    public String sign;

}
