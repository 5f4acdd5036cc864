/*
 * Plain data holder that fastjson fills from one home-card item of the answer: each public field
 * takes the JSON key its JSONField annotation names, and a key the answer lacks leaves its field
 * at the Java default, which is 0 for the ints and null for the strings, the tag list and the
 * action.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a home card of the native tabs (HomeSectionBody.mItems): what the widget.home views
 * bind and click. JSON keys as in the home cards of com.xiaomi.view.type.
 */
public class HomeSectionItem implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps treating instances as compatible across the field
     * changes its format allows.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "action")
    public HomeAction mAction;

    @JSONField(name = "col_span")
    public int mColumnSpan;

    @JSONField(name = "column_start")
    public int mColumnStart;

    @JSONField(name = "comment_author")
    public String mCommentAuthor;

    @JSONField(name = "comment_brief")
    public String mCommentBrief;

    @JSONField(name = "h")
    public int mHeight;

    @JSONField(name = "img_url")
    public String mImageUrl;

    @JSONField(name = "img_url_new")
    public String mNewImageUrl;

    @JSONField(name = "notice_title")
    public String mNoticeTitle;

    @JSONField(name = "product_brief")
    public String mProductBrief;

    /**
     * The key product_org_price lands in mProductMarketPrice; prices stay as the text the server
     * sent, with no number parsing here.
     */
    @JSONField(name = "product_org_price")
    public String mProductMarketPrice;

    @JSONField(name = "product_name")
    public String mProductName;

    @JSONField(name = "product_price")
    public String mProductPrice;

    @JSONField(name = "product_tag")
    public String mProductTag;

    @JSONField(name = "row_span")
    public int mRowSpan;

    @JSONField(name = "row_start")
    public int mRowStart;

    @JSONField(name = "tags")
    public ArrayList<HomeTags> mTags;

    @JSONField(name = "text")
    public String mText;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "w")
    public int mWidth;

    @JSONField(name = "x")
    public int mX;

    @JSONField(name = "y")
    public int mY;

    @JSONField(name = "url")
    public String mUrl;
}
