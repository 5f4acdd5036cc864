/*
 * Flat, serializable payload of a section body: one class holds the fields of every body layout,
 * and fastjson fills whichever keys a given response contains, while the rest keep Java defaults
 * (null, 0, false). Annotated fields map from the named JSON keys; unannotated public fields such
 * as padding or img_url_start bind under their own names. mItems and mNextItems hold the
 * HomeSectionItem rows, and mTags holds HomeTags.
 */
package com.xiaomi.view.type2.model;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面数据
 *
 */
public class HomeSectionBody implements Serializable{
	private static final long serialVersionUID = 1L;

	@JSONField(name = "group_id")
    public String mGroupId;
    
    public String notice_text_24h;//房型结束时间提醒
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean isRequesting;

    // BundleBody
	@JSONField(name = "img_url")
    public String mImageUrl;

    // BundleBody
	@JSONField(name = "action")
    public HomeAction mAction;

    // BundleBody
	@JSONField(name = "title_name")
    public String mTitleName;

    // BundleBody
	@JSONField(name = "title_desc")
    public String mTitleDesc;

    // BundleBody
    @JSONField(name = "category_name")
    public String mCategoryTitleName;

    // BundleBody
    @JSONField(name = "category_more_name")
    public String mCategoryMoreName;

    // BundleBody
	@JSONField(name = "more_name")
    public String mMoreName;

    // BundleBody
	@JSONField(name = "service_name")
    public String mSericeName;

    /**
     * Span counts arrive as integers; a missing key leaves 0, so readers treating them as grid
     * sizes must handle zero.
     */
    @JSONField(name = "row_span")
    public int mRowSpan;

    @JSONField(name = "col_span")
    public int mColumnSpan;

    // DefaultBody
    @JSONField(name = "items")
    public ArrayList<HomeSectionItem> mItems;
    
    // DefaultBody
    @JSONField(name = "next_items")
    public ArrayList<HomeSectionItem> mNextItems;
    
    /**
     * Sizes from the keys w and h are ints, unlike mViewHeight and mViewWidth below, which keep
     * the height and width keys as strings and need parsing before use.
     */
    @JSONField(name = "w")
    public int mWidth;
    
    @JSONField(name = "h")
    public int mHeight;
    
    // BannerAdaptedBody 
    @JSONField(name = "ad_img_url")
    public String mAdImageUrl;
    
    //horizontal_9_2_body
    @JSONField(name = "full_img_url")
    public String mFullImageUrl;

    //horizontal_9_2_body
    @JSONField(name = "full_logo_img_url")
    public String mFullLogoImageUrl;

    
    @JSONField(name = "height")
    public String mViewHeight;
    //BannerAdaptedBody 
    @JSONField(name = "width")
    public String mViewWidth;

    //方形标签Body
    @JSONField(name = "remain_num")
    public int mRemainNum;
    
    //方形标签Body
    @JSONField(name = "start_time")
    public long mStartTime;
    
    //方形标签Body
    @JSONField(name = "end_time")
    public long mEndTime;

    //方形标签Body
    @JSONField(name = "action_bg_color")
    public String mActionBgColor;
    
    //方形标签Body
    @JSONField(name = "action_text_color")
    public String mActionTextColor;
    
    //方形标签Body
    @JSONField(name = "font_color")
    public String mFontColor;
    
    //方形标签Body
    @JSONField(name = "bg_color")
    public String mBgColor;

    //方形标签Body
    @JSONField(name = "action_text")
    public String mActionText;
    
    //方形标签Body
    @JSONField(name = "text_color")
    public String mTextColor;

    /**
     * Parsed as a float; 0 when the key is missing.
     */
    @JSONField(name = "text_size")
    public float mTextSize;

    //方形标签Body
    @JSONField(name = "notice_text")
    public String mNoticeText;

    //方形标签Body
    @JSONField(name = "event_notice_height")
    public int mEventNoticeHeight;

    //方形标签Body
    @JSONField(name = "title_normal_color")
    public String mTabNormalColor;

    //方形标签Body
    @JSONField(name = "title_selected_color")
    public String mTabSelectedColor;
    
    //方形标签Body
    @JSONField(name = "line_height")
    public int mLineHeight;
    
    //方形标签Body
    @JSONField(name = "line_color")
    public String mLineColor;
    
    //方形标签Body
    @JSONField(name = "is_event_notice")
    public boolean mIsEventNotice;

	/**
	 * Null, not empty, when the JSON has no tags key.
	 */
	@JSONField(name = "tags")
    public ArrayList<HomeTags> mTags;

    @JSONField(name = "product_name")
    public String mProductName;

    @JSONField(name = "product_brief")
    public String mProductBrief;

    /**
     * Prices stay strings as sent, so any formatting in them passes through unchanged.
     */
    @JSONField(name = "product_price")
    public String mProductPrice;

    @JSONField(name = "product_org_price")
    public String mMarketPrice;

    @JSONField(name = "activity_code")
    public String mActivityCode;

    /**
     * Server time read as a long; the local stamp below counts time since boot, so the two are on
     * different clocks.
     */
    @JSONField(name = "server_time")
    public long mServerTime;
    
    @JSONField(name = "title_logo_url")
    public String mNotyLogoUrl;
    
    public String win_prize_text;
    
    @JSONField(name = "special_event_id")
    public String mSpecialEventId;
    
    @JSONField(name = "welcome_text")
    public String mWelcomText;
    
    @JSONField(name = "welcome_text_color")
    public String mWelcomTextColor;
    
    public String coupon_color;
    
   public String time_color;
    
    public String lottery_type;
    
    /**
     * False both when the key is false and when it is missing.
     */
    @JSONField(name = "has_prize")
    public boolean mHasPrize;
    @JSONField(name = "prize_name")
    public String mPrizeName;

    //支持用于不同的优惠券样式
    public String btn_color;
    public String btn_txt_color;

    //用于前端点击埋点上报
    public int padding;//方位
    public int mCheckedIndex;//tab、索引

    /**
     * Bound by their field names, so the JSON keys must match them exactly, underscores included.
     */
    public String img_url_out;
    public String img_url_unstart;
    public String img_url_start;
    public String img_url_end;
    /**
     * Set from SystemClock.elapsedRealtime when the body is constructed, so it measures age since
     * parsing, e.g. the current elapsed time minus this value gives the milliseconds since the
     * object was built.
     */
    public long mLocalResponseTime = SystemClock.elapsedRealtime();
    //这个页面是否预加载WebView数据
    public boolean is_preload_webview;
    
}
