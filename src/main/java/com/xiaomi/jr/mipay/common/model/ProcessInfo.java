package com.xiaomi.jr.mipay.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A pay process the server opened (the id later steps of the same payment carry).
 */
public class ProcessInfo extends MipayResponse {
    @SerializedName("processId")
    public String mProcessId;
}
