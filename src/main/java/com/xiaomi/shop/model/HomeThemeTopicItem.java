package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A topic of the legacy home: its picture and link, and the products shown inside it. */
public class HomeThemeTopicItem implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("img")
    public String mImageUrl;
    @SerializedName("link_url")
    public String mLinkUrl;
    @SerializedName("open_type")
    public String mOpenType;
    @SerializedName("items")
    public ArrayList<HomeThemeItem> mTopicItems;
}
