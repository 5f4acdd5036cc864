package com.xiaomi.jr.mipay.codepay.data;

import com.google.gson.annotations.SerializedName;

/**
 * The consumer-loan entry the code screen shows under the code: its text and where it leads.
 */
public class InstallmentEntry {
    @SerializedName("title")
    public String mTitle;

    @SerializedName("url")
    public String mUrl;
}
