/*
 * Gson fills each public field from the JSON key named in its @SerializedName. A key that is
 * missing leaves the field null, or 0 for the row, column and span ints. The class is Serializable
 * so an item can be passed along whole.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One picture of the legacy home: a banner, star or product cell, and where a tap leads. */
public class HomeThemeItem implements Serializable {
    /**
     * Fixed, so a serialized item stays readable while the fields keep compatible types.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("img")
    public String mImageUrl;
    @SerializedName("big_img")
    public String mBigImageUrl;
    @SerializedName("link_url")
    public String mLinkUrl;
    @SerializedName("open_type")
    public String mOpenType;
    @SerializedName("product_id")
    public String mProductId;
    @SerializedName("product_name")
    public String mProductName;
    @SerializedName("price")
    public String mProductPrice;
    @SerializedName("market_price")
    public String mProductMarketPrice;
    /**
     * Row and column give the cell's position, and the spans give how many rows and columns it
     * covers.
     */
    @SerializedName("row")
    public int mRow;
    @SerializedName("column")
    public int mColumn;
    @SerializedName("row_span")
    public int mRowSpan;
    @SerializedName("column_span")
    public int mColumnSpan;
}
