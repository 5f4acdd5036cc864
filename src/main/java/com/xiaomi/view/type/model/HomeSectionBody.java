/*
 * Data holder that fastjson fills from a JSON object. Each @JSONField field takes the key named in
 * its annotation, and each public field without one is matched by its own Java name. Nothing is
 * computed here, so a key missing from the JSON leaves its field at the Java default: numbers read
 * 0, booleans false, and strings, lists, maps and nested objects null. The field initialised on
 * construction is the exception. Through tag_items, whole HomeSection objects nest inside a body,
 * so parsing can recurse back through HomeSection into another body.
 */
package com.xiaomi.view.type.model;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.k40.ExtraCfg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeSectionBody implements Serializable {
    /**
     * Changing this value makes data written by ObjectOutputStream under the old value fail to
     * read back, throwing InvalidClassException. Every non-null object this class references must
     * also be Serializable, or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "action")
    public HomeAction mAction;

    @JSONField(name = "dynamic_frequency")
    public int mDynamicFrequency;

    @JSONField(name = "action_bg_color")
    public String mActionBgColor;

    @JSONField(name = "color")
    public String mColor;

    @JSONField(name = "action_text_color")
    public String mActionTextColor;

    @JSONField(name = "action_text")
    public String mActionText;

    @JSONField(name = "action_award")
    public HomeAction mActionAward;

    /**
     * The "h" and "w" keys are kept as int, whereas the "height" and "width" keys below are kept
     * as strings. A missing key gives 0, so for {"w":750} mHeight stays 0 and mWidth becomes 750.
     */
    @JSONField(name = "h")
    public int mHeight;

    @JSONField(name = "w")
    public int mWidth;

    @JSONField(name = "height")
    public String mViewHeight;

    @JSONField(name = "width")
    public String mViewWidth;

    @JSONField(name = "img_url")
    public String mImageUrl;

    @JSONField(name = "img_url_2")
    public String mImageUrl2;

    @JSONField(name = "img_url_webp")
    public String mImageUrlWebP;

    @JSONField(name = "img_url_new")
    public String mNewImageUrl;

    @JSONField(name = "bg_img")
    public String mBackImageUrl;

    @JSONField(name = "bg_color")
    public String mBgColor;

    @JSONField(name = "ad_img_url")
    public String mAdImageUrl;

    @JSONField(name = "full_img_url")
    public String mFullImageUrl;

    @JSONField(name = "full_logo_img_url")
    public String mFullLogoImageUrl;

    @JSONField(name = "bg_img_2")
    public String mBackImageUrl2;

    @JSONField(name = "higher_bg_img")
    public String mBackHighImgUrl;

    @JSONField(name = "title_normal_color")
    public String mTabNormalColor;

    @JSONField(name = "col_span")
    public int mColumnSpan;

    @JSONField(name = "score")
    public String mScore;

    @JSONField(name = "category_name")
    public String mCategoryTitleName;

    @JSONField(name = "category_more_name")
    public String mCategoryMoreName;

    @JSONField(name = "more_name")
    public String mMoreName;

    @JSONField(name = "title_selected_color")
    public String mTabSelectedColor;

    @JSONField(name = "group_id")
    public String mGroupId;

    @JSONField(name = "welcome_text")
    public String mWelcomText;

    @JSONField(name = "welcome_text2")
    public String mWelcomText2;

    @JSONField(name = "service_name")
    public String mSericeName;

    @JSONField(name = "prize_name")
    public String mPrizeName;

    @JSONField(name = "has_prize")
    public boolean mHasPrize;

    @JSONField(name = "title_logo_url")
    public String mNotyLogoUrl;

    @JSONField(name = "product_id")
    public String mProductId;

    @JSONField(name = "product_name")
    public String mProductName;

    @JSONField(name = "product_org_price")
    public String mProductMarketPrice;

    @JSONField(name = "product_org_price")
    public String mMarketPrice;

    @JSONField(name = "product_price")
    public String mProductPrice;

    @JSONField(name = "notice_text")
    public String mNoticeText;

    @JSONField(name = "text_color")
    public String mTextColor;

    @JSONField(name = "welcome_text_color")
    public String mWelcomTextColor;

    @JSONField(name = "selected_text_color")
    public String mSelectedTextColor;

    /**
     * Held as float, so a fractional JSON number such as 13.5 survives intact, unlike in the int
     * fields. A value of 0.0 means the key was absent or was sent as zero.
     */
    @JSONField(name = "text_size")
    public float mTextSize;

    @JSONField(name = "line_color")
    public String mLineColor;

    @JSONField(name = "line_height")
    public int mLineHeight;

    @JSONField(name = "title_name")
    public String mTitleName;

    @JSONField(name = "title_desc")
    public String mTitleDesc;

    /**
     * No annotation, so fastjson looks for a key spelled as the field name. Without one the field
     * stays 0 until it is assigned in code.
     */
    public int mCheckedIndex;

    @JSONField(name = "hot_num")
    public String mHotNum;

    @JSONField(name = "help_url")
    public String mHelpUrl;

    public int mRadius;

    @JSONField(name = "is_round_corner")
    public boolean mIsRoundCorner;

    /**
     * The times are read as long numbers exactly as sent, with no unit conversion here. An absent
     * key gives 0, which cannot be told apart from a time sent as zero.
     */
    @JSONField(name = "end_time")
    public long mEndTime;

    @JSONField(name = "start_time")
    public long mStartTime;

    @JSONField(name = "server_time")
    public long mServerTime;

    public String server_time;

    @JSONField(name = "activity_code")
    public String mActivityCode;

    @JSONField(name = "is_expand")
    public boolean mIsExpand;

    /**
     * These lists are null, not empty, when "items" or "next_items" is missing, so they need a
     * null check before iteration. An empty JSON array gives an empty list instead.
     */
    @JSONField(name = "items")
    public ArrayList<HomeSectionItem> mItems;

    @JSONField(name = "next_items")
    public ArrayList<HomeSectionItem> mNextItems;

    @JSONField(name = "product_brief")
    public String mProductBrief;

    @JSONField(name = "special_event_id")
    public String mSpecialEventId;

    @JSONField(name = "win_prize_text")
    public String win_prize_text;

    @JSONField(name = "product_list")
    public ArrayList<HomeSectionItem> mProductList;

    @JSONField(name = "activity_status")
    public int mActivityStatus;

    @JSONField(name = "font_color")
    public String mFontColor;

    @JSONField(name = "subtitle_color")
    public String mSubTitleColor;

    public String subtitle;

    @JSONField(name = "is_enable")
    public int mIsenable;

    @JSONField(name = "rights_list")
    public ArrayList<HomeSectionItem> mRightsItems;

    @JSONField(name = "row_span")
    public int mRowSpan;

    @JSONField(name = "row_num")
    public int rowNum;

    public String block_id;

    public String id;

    public long activity_on;

    public String text;

    public String desc;

    @JSONField(name = "is_run")
    public int isRun;

    /**
     * A boxed Boolean keeps three states after parsing: null when "is_end" is absent, and TRUE or
     * FALSE when it is sent. Unboxing it while it is null throws NullPointerException.
     */
    public Boolean is_end;

    public String sub_title;

    public String time_color;

    public ExtraCfg extra_cfg;

    public int select_index;

    @JSONField(name = "event_notice_height")
    public int mEventNoticeHeight;

    @JSONField(name = "event_notice_duration")
    public int mEventNoticeDuration;

    @JSONField(name = "is_event_notice")
    public boolean mIsEventNotice;

    @JSONField(name = "remain_num")
    public int mRemainNum;

    public long event_show_duration;

    public List<String> icon_list;

    @JSONField(name = "msg_list")
    public ArrayList<String> msg_list;

    @JSONField(name = "guide_img")
    public String mGuidImg;

    public KvCfg kv_cfg;

    /**
     * Keeps the JSON array-of-arrays shape, so [[a,b],[c]] becomes two inner lists of sizes 2 and
     * 1. The outer field is null when "slide_list" is missing.
     */
    @JSONField(name = "slide_list")
    public ArrayList<ArrayList<HomeSectionItem>> slideList;

    public String smart_classify_on;

    @JSONField(name = "coin_draw_logcode")
    public CoinDrawLogCode coinDrawLogCode;

    public ShareCfg share_cfg;

    @JSONField(name = "show_price_qi")
    public boolean showPriceQi;

    @JSONField(name = "token")
    public String token;

    public ArrayList<HomeSectionItem.CalendarPush> calendar_push;

    public VideoConfig video_config;

    public String user_status;

    public HomeAction left_bar_action;

    public String left_bar_img;

    public String left_bar_img_2;

    public PersonalCenterInfoBean mikinInfoBean;
    public String title;
    public String log_code;
    public String lottery_type;
    public String level_name;
    public String floors;
    public HomeAction right_bar_action;
    /**
     * Filled from the key "video_url_new", not from a key matching its Java name.
     */
    @JSONField(name = "video_url_new")
    public String video_url;
    public String video_img_url;
    public String video_frame;
    public String play_times;
    public String img_url_start;
    public String img_url_unstart;
    public String img_url_end;
    public String img_url_hot;
    public String img_url_color;
    public String img_url_out;
    public int page_index;
    public int page_sum;
    public String select_type;
    public String uv_desc;
    public String right_dynamic_img;
    public boolean show_invite_window;
    public String right_bar_img;
    public String right_bar_img_2;
    public String ranklist_name;
    public String not_img_url;
    public HomeAction old_people_action;
    public String bar_bg_img;
    public String tab_bg_color;
    public String button_color;
    public int bottom_height;
    public boolean has_more;
    public String manual_text;
    public String manual_color;
    public String auto_color;
    public String frequency_number;
    public String manual_text2;
    public String auto_text;
    public String auto_background;
    public String manual_background;
    public String content_id;
    public boolean isRequesting;
    /**
     * A boxed Integer is null when "content_type" is absent, which is distinct from 0. Comparing
     * it against an int unboxes it, and that throws NullPointerException when the value is null.
     */
    public Integer content_type;
    public String href_config;
    public long interval_time;
    public String event_notice_type;
    public String live_url;
    public HomeAction not_prize_action;
    public String not_prize_img_url;
    public String count_id;
    public String coupon_status;
    public String coupon_color;
    public String bar_bg_color;
    public boolean is_preload_webview;
    public String user_icon;
    public String title_img;
    public String top_img_url;
    public int padding;
    public String margin_left_right;
    public String margin_bottom;
    /**
     * Explicitly false, which equals the Java default, so it reads false unless the JSON sends
     * true.
     */
    public boolean is_show_userinfo = false;
    public boolean is_skip;
    public boolean isRoundCorner;
    @JSONField(name = "fill_window")
    public NewUserFillWindow mNewUserFillWindow;

    public String notice_text_24h;
    public String special_event_time_day;
    public String special_event_time_month;

    public boolean is_ceiling = false;

    @JSONField(name = "activity_rules")
    public String activity_rules;

    @JSONField(name = "scroll_type")
    public int mGalleryScrollType;

    @JSONField(name = "tags")
    public ArrayList<HomeTags> mTags;

    @JSONField(name = "button_list")
    public ArrayList<ButtonInfo> button_list;

    public int w;

    public int h;

    public int live_duration;

    public ArrayList<TitleListItem> mCategoryTitleList;

    public String btn_txt_color;

    public String selected_text_color;

    public String button_text;
    public String button_text_color;

    public String done_img_url;

    @JSONField(name = "prize_list")
    public ArrayList<SinglePrize> prize_list;

    @JSONField(name = "lucky_info")
    public LuckyValueInfo lucky_info;

    /**
     * Maps each JSON object key to a full HomeSection, which holds its own HomeSectionBody fields,
     * so sections nest as deep as the JSON goes. The map is null when "tag_items" is missing.
     */
    public Map<String, HomeSection> tag_items;

    public String btn_color;
    @JSONField(name = "user_star_number")
    public int userStarredNum;
    @JSONField(name = "can_star")
    public boolean canStar;
    public ActivityCfg activity_cfg;

    public String btn_img_url;
    public String btn_selected_img_url;

    /**
     * Filled from "action_list", so this list is separate from the single mAction read from
     * "action".
     */
    @JSONField(name = "action_list")
    public ArrayList<HomeAction> actions;

    @JSONField(name = "date")
    public String mDate;

    /**
     * Stamped with SystemClock.elapsedRealtime() when the object is constructed, so a later
     * reading of 90000 against a stored 60000 gives an age of 30000 ms. Java deserialization skips
     * this initializer and restores the saved value, which no longer matches the since-boot clock
     * after a reboot.
     */
    public long mLocalResponseTime = SystemClock.elapsedRealtime();
}
