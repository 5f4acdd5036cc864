package com.xiaomi.jr.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "meta" part of a flow page: the page's stat name.
 */
public class PageMeta {

    @SerializedName("stat")
    public String stat;

    public String getStat() {
        return stat;
    }
}
