/*
 * Gson-bound reply with zimId and bizId strings plus a boolean success flag.
 */
package com.xiaomi.jr.verification.model;

import com.google.gson.annotations.SerializedName;

public class ZimInfo {
    @SerializedName("zimId")
    public String zimId;
    @SerializedName("bizId")
    public String bizId;
    @SerializedName("success")
    public boolean success;
}
