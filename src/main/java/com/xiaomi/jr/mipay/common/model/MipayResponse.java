package com.xiaomi.jr.mipay.common.model;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.http.model.RawResponse;

/**
 * The pay server's answer frame: an error code (0 for success) and its description; each
 * request's data sits beside them in the subclass.
 */
public class MipayResponse extends RawResponse {
    public static final int CODE_SUCCESS = 0;

    @SerializedName("errcode")
    public int mErrorCode;

    @SerializedName("errDesc")
    public String mErrorDesc;

    public boolean isSuccess() {
        return mErrorCode == CODE_SUCCESS;
    }
}
