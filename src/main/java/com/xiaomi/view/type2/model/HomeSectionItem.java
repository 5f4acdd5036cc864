package com.xiaomi.view.type2.model;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a home card (HomeSectionBody.mItems and the nested lists): what the card views
 * bind and click. Field names follow their callers; JSON keys follow HomeSectionBody where the
 * same field stands there.
 */
public class HomeSectionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean auto_play;

    public String award_desc;

    public String batch_key;

    public String big_img_url;

    public String btn_type;

    public boolean hd_sale_subscribe;

    public int hd_sale_type;

    public String img_gif_url;

    public ArrayList<String> img_url_array;

    public String img_url_got;

    public String img_url_out;

    public String img_url_start;

    public String img_url_unstart;

    public boolean is_show_user;

    public boolean isRecord;

    public boolean isRequesting;

    public boolean isSubmergeInGallery;

    public String live_code;

    @JSONField(name = "action")
    public HomeAction mAction;

    @JSONField(name = "action_award")
    public HomeAction mActionAward;

    @JSONField(name = "action_desc")
    public String mActionDesc;

    @JSONField(name = "action_title")
    public String mActionTitle;

    @JSONField(name = "activity_code")
    public String mActivityCode;

    @JSONField(name = "banner_img_url")
    public String mBannerImgUrl;

    @JSONField(name = "bg_color_rect")
    public String mBgColorRect;

    @JSONField(name = "bg_color_square")
    public String mBgColorSquare;

    @JSONField(name = "btn_txt")
    public String mBtnTxt;

    @JSONField(name = "can_get")
    public boolean mCanGet;

    @JSONField(name = "category_name")
    public String mCategoryTitleName;

    @JSONField(name = "col_span")
    public int mColumnSpan;

    @JSONField(name = "column_start")
    public int mColumnStart;

    @JSONField(name = "comment_author")
    public String mCommentAuthor;

    @JSONField(name = "comment_brief")
    public String mCommentBrief;

    @JSONField(name = "count_down_end_url")
    public String mCountDownEndUrl;

    @JSONField(name = "date_desc")
    public String mDateDesc;

    @JSONField(name = "desc")
    public String mDesc;

    @JSONField(name = "end_time")
    public long mEndTime;

    @JSONField(name = "favor_desc")
    public String mFavorDesc;

    @JSONField(name = "group_id")
    public String mGroupId;

    @JSONField(name = "h")
    public int mHeight;

    @JSONField(name = "image_select_url")
    public String mImageSelectUrl;

    @JSONField(name = "img_url")
    public String mImageUrl;

    @JSONField(name = "items")
    public ArrayList<HomeSectionItem> mItems;

    @JSONField(name = "label_content")
    public String mLabelContent;

    @JSONField(name = "label_title")
    public String mLabelTitle;

    public long mLocalResponseTime = SystemClock.elapsedRealtime();

    @JSONField(name = "log_code")
    public String mLogCode;

    @JSONField(name = "menu_tip")
    public String mMenuTip;

    @JSONField(name = "more_name")
    public String mMoreName;

    @JSONField(name = "img_url_new")
    public String mNewImageUrl;

    @JSONField(name = "notice_title")
    public String mNoticeTitle;

    @JSONField(name = "position")
    public int mPosition;

    @JSONField(name = "product_brief")
    public String mProductBrief;

    @JSONField(name = "product_id")
    public String mProductId;

    @JSONField(name = "product_org_price")
    public String mProductMarketPrice;

    @JSONField(name = "product_name")
    public String mProductName;

    @JSONField(name = "product_price")
    public String mProductPrice;

    @JSONField(name = "product_tag")
    public String mProductTag;

    @JSONField(name = "product_tag_array")
    public ArrayList<String> mProductTagArray;

    @JSONField(name = "progress")
    public int mProgress;

    @JSONField(name = "row_span")
    public int mRowSpan;

    @JSONField(name = "row_start")
    public int mRowStart;

    @JSONField(name = "server_time")
    public long mServerTime;

    @JSONField(name = "service_name")
    public String mServiceName;

    @JSONField(name = "small_img_url")
    public String mSmallImgUrl;

    @JSONField(name = "start_time")
    public long mStartTime;

    @JSONField(name = "subscribed")
    public boolean mSubscribed;

    @JSONField(name = "subscribe_succ_image_url")
    public String mSubscribeSuccImageUrl;

    @JSONField(name = "subtitle")
    public String mSubTitle;

    @JSONField(name = "tags")
    public ArrayList<HomeTags> mTags;

    @JSONField(name = "text_color")
    public String mTextColor;

    @JSONField(name = "text_color_mill")
    public String mTextColorMill;

    @JSONField(name = "text_color_time")
    public String mTextColorTime;

    @JSONField(name = "text_color_unit")
    public String mTextColorUnit;

    @JSONField(name = "text_size")
    public float mTextSize;

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "video_url")
    public String mVideoUrl;

    @JSONField(name = "w")
    public int mWidth;

    @JSONField(name = "x")
    public int mX;

    @JSONField(name = "y")
    public int mY;

    public String notice;

    public boolean notice_action;

    public String notice_id;

    public String sell_out_img;

    @JSONField(name = "show_price_qi")
    public boolean showPriceQi;

    public ArrayList<SkuInfo> sku_info;

    public StatusImg status_img;

    public String subtitle_begin;

    public String subtitle_will_begin;

    public String text_after;

    public String text_front;

    public String title_future;

    public String title_today;

    public String title_tomorrow;

    public int total;

    public boolean wait_draw;

    /** The button images of a task card, one for each btn_type. */
    public static class StatusImg implements Serializable {
        private static final long serialVersionUID = 1L;
        public String start;
        public String check;
        public String finish;
    }
}
