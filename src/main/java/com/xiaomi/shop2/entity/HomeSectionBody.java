/*
 * Body of a home section, holding whatever fields its view type uses: an item list, an image with
 * its size, product text and prices, tags, grid spans, and title, service and category text.
 * Fastjson binds each field by the name in its annotation. Keys missing from the JSON leave the
 * Java default, which is null or 0.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeSectionBody implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "items")
    public ArrayList<HomeSectionItem> mItems;

    @JSONField(name = "img_url")
    public String mImageUrl;

    /**
     * The short keys h and w fill ints, so each stays 0 when its key is absent.
     */
    @JSONField(name = "h")
    public int mHeight;

    @JSONField(name = "w")
    public int mWidth;

    @JSONField(name = "product_name")
    public String mProductName;

    @JSONField(name = "product_brief")
    public String mProductBrief;

    /**
     * The JSON key product_org_price fills mMarketPrice, so trace this value by its key, not its
     * field name.
     */
    @JSONField(name = "product_org_price")
    public String mMarketPrice;

    @JSONField(name = "product_price")
    public String mProductPrice;

    @JSONField(name = "tags")
    public ArrayList<HomeTags> mTags;

    /**
     * Spans are ints and stay 0, not 1, when the key is missing.
     */
    @JSONField(name = "col_span")
    public int mColumnSpan;

    @JSONField(name = "row_span")
    public int mRowSpan;

    @JSONField(name = "service_name")
    public String mSericeName;

    @JSONField(name = "title_name")
    public String mTitleName;

    @JSONField(name = "title_desc")
    public String mTitleDesc;

    /**
     * Unlike the int h above, height arrives as a String.
     */
    @JSONField(name = "height")
    public String mViewHeight;

    @JSONField(name = "category_name")
    public String mCategoryTitleName;

    @JSONField(name = "more_name")
    public String mMoreName;

    @JSONField(name = "category_more_name")
    public String mCategoryMoreName;
}
