/*
 * Gson-mapped group: a list of base items plus title and url strings, each null when absent.
 */
package com.xiaomi.jr.model.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupBean {

    @SerializedName("items")
    public List<BaseItemBean> items;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;
}
