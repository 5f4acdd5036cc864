/*
 * Carries one home card entry as fastjson fills it. An annotated field takes the key named in its
 * @JSONField, and any other public field takes its own name as its key. The outer class's fields
 * are all public and mutable, and mItems nests entries of this same type. A missing key leaves a
 * primitive at 0 or false and an object, string or list at null, so a missing value and a sent
 * zero look alike, and callers check for null before use.
 */
package com.xiaomi.view.type.model;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.shop.sharelib.entity.ShareData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a home card (HomeSectionBody.mItems and the nested lists): what the card views
 * bind and click. Field names follow their callers; JSON keys follow HomeSectionBody where the
 * same field stands there.
 */
public class HomeSectionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String act_id;

    /**
     * Read from the key activity_lables, while activityLables below reads its camelCase twin. The
     * two lists are filled independently, so a reader has to pick one or check both.
     */
    public ArrayList<ActivityLabel> activity_lables;

    public ArrayList<ActivityLabel> activityLables;

    public boolean auto_play;

    public String award_desc;

    public String batch_key;

    public String big_img_url;

    public String bigtap_source;

    public String block_id;

    public String bottom_img_url;

    public String btn_type;

    public boolean can_share_draw;

    public String center_img_url;

    public String comment_num;

    /**
     * countdown and remain_ts are longs whose unit this class does not fix. Both read 0 when the
     * key is missing.
     */
    public long countdown;

    public String desc_begin;

    public String desc_will_begin;

    public String enter_img_url;

    /**
     * The pages of the gallery card. Each page carries its own image url and HomeAction, apart
     * from this entry's mAction.
     */
    public ArrayList<GalleryV3Data> gallery_list;

    public String goods_id;

    public boolean hd_sale_subscribe;

    public int hd_sale_type;

    /**
     * head_action, tail_action, mAction, mActionAward and mRankAction are all HomeAction. Each
     * carries its own spm_stat and ypd_spm_stat beside this entry's mSpmStat.
     */
    public HomeAction head_action;

    public String head_img;

    public int hour_padding;

    public int hour_width;

    public String icon;

    /**
     * GalleryUtils.saveClicked stores the clicked flag under a fixed prefix plus this id. With an
     * empty id nothing is stored.
     */
    public String id;

    public String img_gif_url;

    public ArrayList<String> img_url_array;

    public String img_url_got;

    public ArrayList<String> img_url_list;

    public String img_url_member_only;

    public String img_url_out;

    public String img_url_popup;

    public String img_url_start;

    public String img_url_unstart;

    public boolean is_bigtap;

    public boolean is_round;

    public int is_run;

    public boolean is_show_user;

    public boolean isRecord;

    public boolean isRequesting;

    /**
     * Marks an item that sinks to the end of its gallery list once clicked, the rule
     * GallerySinkUtil describes.
     */
    public boolean isSubmergeInGallery;

    public String live_code;

    public String lottery_img;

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

    public int margin_left;

    public int margin_right;

    @JSONField(name = "banner_img_url")
    public String mBannerImgUrl;

    @JSONField(name = "bg_color_rect")
    public String mBgColorRect;

    @JSONField(name = "bg_color_square")
    public String mBgColorSquare;

    @JSONField(name = "bg_img")
    public String mBgImg;

    @JSONField(name = "btn_txt")
    public String mBtnTxt;

    /**
     * A list of reminders, but CalendarUtil.addCalendarEvent takes a single CalendarPush, not the
     * list. Null when the key is missing.
     */
    @JSONField(name = "calendar_push")
    public ArrayList<CalendarPush> mCalendarPushInfo;

    @JSONField(name = "can_get")
    public boolean mCanGet;

    @JSONField(name = "category_name")
    public String mCategoryTitleName;

    /**
     * The column and row start and span fields read 0 when their key is missing, so a span of 0
     * cannot be told apart from an absent one.
     */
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

    @JSONField(name = "countdown_title")
    public String mCountdownTitle;

    @JSONField(name = "count_down_title_url")
    public String mCountDownTitleUrl;

    @JSONField(name = "date_desc")
    public String mDateDesc;

    @JSONField(name = "desc")
    public String mDesc;

    @JSONField(name = "end_time")
    public long mEndTime;

    @JSONField(name = "favor_desc")
    public String mFavorDesc;

    @JSONField(name = "gift_confirm_select_dialog_des")
    public String mGiftConfirmSelectDialogDes;

    @JSONField(name = "gift_confirm_select_dialog_title")
    public String mGiftConfirmSelectDialogTitle;

    @JSONField(name = "gift_toast_old_user")
    public String mGiftToastOldUser;

    @JSONField(name = "gift_toast_selected")
    public String mGiftToastSelected;

    @JSONField(name = "group_id")
    public String mGroupId;

    /**
     * mHeight and mWidth read 0 when their key is missing. If they are passed to
     * ImageAdapUtil.calculate, a zero image width gives 0 x 0 there instead of a division by zero.
     */
    @JSONField(name = "h")
    public int mHeight;

    @JSONField(name = "image_select_url")
    public String mImageSelectUrl;

    @JSONField(name = "img_url")
    public String mImageUrl;

    @JSONField(name = "img_url_2")
    public String mImageUrl2;

    @JSONField(name = "img_url_webp")
    public String mImageUrlWebP;

    @JSONField(name = "img_url_color")
    public String mImgUrlColor;

    @JSONField(name = "is_live")
    public boolean mIsLive;

    /**
     * Child entries of this same type, each able to hold its own mItems, so code that walks them
     * recurses. Null when the key is missing.
     */
    @JSONField(name = "items")
    public ArrayList<HomeSectionItem> mItems;

    @JSONField(name = "scm")
    public String mItemScm;

    @JSONField(name = "jump_type")
    public String mJumpType;

    @JSONField(name = "jump_url")
    public String mJumpUrl;

    @JSONField(name = "label_content")
    public String mLabelContent;

    @JSONField(name = "label_title")
    public String mLabelTitle;

    @JSONField(name = "live_info")
    public LiveInfo mLiveInfo;

    /**
     * Stamped with SystemClock.elapsedRealtime() when the object is constructed: milliseconds
     * since boot, not wall-clock time. It compares only with other elapsedRealtime readings, not
     * with mServerTime, mStartTime or mEndTime, and it counts again from zero after a reboot. Java
     * deserialization does not rerun this initializer, so a deserialized entry keeps the stamp it
     * was serialized with.
     */
    public long mLocalResponseTime = SystemClock.elapsedRealtime();

    @JSONField(name = "location_type")
    public int mLocationType;

    @JSONField(name = "log_code")
    public String mLogCode;

    @JSONField(name = "menu_tip")
    public String mMenuTip;

    @JSONField(name = "mihome_info")
    public MihomeInfo mMihomeInfo;

    @JSONField(name = "more_name")
    public String mMoreName;

    @JSONField(name = "img_url_new")
    public String mNewImageUrl;

    @JSONField(name = "notice_title")
    public String mNoticeTitle;

    @JSONField(name = "page_views_count")
    public String mPageViewsCount;

    @JSONField(name = "position")
    public int mPosition;

    @JSONField(name = "product_brief")
    public String mProductBrief;

    /**
     * GalleryUtils.saveClickedByProductId keys the clicked flag by this value under the same
     * prefix that saveClicked uses with id. An id and a product id that are equal therefore share
     * one flag. An empty value stores nothing.
     */
    @JSONField(name = "product_id")
    public String mProductId;

    /**
     * Read from the key product_org_price. The prices in this class are strings, kept as they were
     * parsed.
     */
    @JSONField(name = "product_org_price")
    public String mProductMarketPrice;

    @JSONField(name = "product_name")
    public String mProductName;

    @JSONField(name = "product_price")
    public String mProductPrice;

    @JSONField(name = "product_tag")
    public String mProductTag;

    /**
     * Separate from the single mProductTag above; each is filled only from its own key.
     */
    @JSONField(name = "product_tag_array")
    public ArrayList<String> mProductTagArray;

    @JSONField(name = "product_tip")
    public String mProductTip;

    @JSONField(name = "progress")
    public int mProgress;

    @JSONField(name = "rank_action")
    public HomeAction mRankAction;

    @JSONField(name = "rank_name")
    public String mRankName;

    @JSONField(name = "rank_type_name")
    public String mRankTypeName;

    @JSONField(name = "release_date")
    public String mReleaseDate;

    @JSONField(name = "row_span")
    public int mRowSpan;

    @JSONField(name = "row_start")
    public int mRowStart;

    @JSONField(name = "sale_count")
    public String mSaleCount;

    @JSONField(name = "server_time")
    public long mServerTime;

    @JSONField(name = "service_name")
    public String mServiceName;

    /**
     * The share_* fields below are read from their own keys at this level. They are filled
     * independently of this ShareData object.
     */
    @JSONField(name = "share_info")
    public ShareData mShareInfo;

    @JSONField(name = "small_img_url")
    public String mSmallImgUrl;

    /**
     * SpmParams adds sourceType, sourceId and content to the base stat parameters. mSpmStat below
     * is read from its own spm_stat key at this level.
     */
    @JSONField(name = "spm_params")
    public SpmParams mSpmParams;

    @JSONField(name = "spm_stat")
    public SpmStat mSpmStat;

    @JSONField(name = "start_time")
    public long mStartTime;

    @JSONField(name = "status")
    public int mStatus;

    @JSONField(name = "status_text")
    public String mStatusText;

    @JSONField(name = "subscribed")
    public boolean mSubscribed;

    @JSONField(name = "subscribe_succ_image_url")
    public String mSubscribeSuccImageUrl;

    @JSONField(name = "subtitle")
    public String mSubTitle;

    @JSONField(name = "superscript_url")
    public String mSuperscriptUrl;

    @JSONField(name = "tags")
    public ArrayList<HomeTags> mTags;

    @JSONField(name = "text")
    public String mText;

    /**
     * Color strings such as "#FF6700". ColorUtils.parseColor returns null for empty or unparsable
     * ones, so callers need a fallback color.
     */
    @JSONField(name = "text_color")
    public String mTextColor;

    @JSONField(name = "text_color_mill")
    public String mTextColorMill;

    @JSONField(name = "text_color_time")
    public String mTextColorTime;

    @JSONField(name = "text_color_unit")
    public String mTextColorUnit;

    /**
     * 0 when the key is missing, like the int fields.
     */
    @JSONField(name = "text_size")
    public float mTextSize;

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "type2")
    public String mType2;

    @JSONField(name = "uv_desc")
    public String mUvDesc;

    @JSONField(name = "video_cover_url")
    public String mVideoCoverUrl;

    @JSONField(name = "video_url")
    public String mVideoUrl;

    @JSONField(name = "v_nav_normal_color")
    public String mVNavNormalColor;

    @JSONField(name = "w")
    public int mWidth;

    @JSONField(name = "x")
    public int mX;

    @JSONField(name = "y")
    public int mY;

    public String name;

    public String nickname;

    public String notice;

    public boolean notice_action;

    public String notice_id;

    public int popupNew;

    public String praise_num;

    public String pro_short_title;

    public String product_short_name;

    public String qrcode_img;

    public String qrcode_title;

    public String red_award_txt;

    public String red_bottom_txt;

    public String red_btn_txt;

    public long remain_ts;

    /**
     * Boxed, unlike the other flags, so it is null when the key is missing. Unboxing that null
     * into a boolean throws NullPointerException, so check for null first.
     */
    public Boolean self_praise;

    public String sell_out_img;

    public String share_content;

    public String share_desc;

    public String share_img;

    public String share_link;

    public String share_lottery_img;

    public int share_lottery_num;

    public String share_title;

    public String share_xcx_img;

    public String share_xcx_link;

    public String share_xcx_title;

    @JSONField(name = "show_price_qi")
    public boolean showPriceQi;

    public ArrayList<SkuInfo> sku_info;

    public String source;

    public StatusImg status_img;

    public String subtitle_begin;

    public String subtitle_will_begin;

    public HomeAction tail_action;

    public String tail_img;

    public String text_after;

    public String text_front;

    public String tip_title;

    public String title_future;

    public String title_today;

    public String title_tomorrow;

    public String top_img_url;

    public int total;

    /**
     * Read from the key videoUrl, while mVideoUrl above reads video_url. The two are filled
     * independently.
     */
    public String videoUrl;

    public String view_num;

    public boolean wait_draw;

    /** A calendar reminder that a subscribed activity asks for (HomeActiveSubscribeView). */
    public static class CalendarPush implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Required: CalendarUtil.addCalendarEvent writes nothing and returns false when this is
         * null or empty.
         */
        public String title;
        /**
         * May be null; it goes into the event's description as it is.
         */
        public String description;
        /** seconds */
        public long start_time;
        /** seconds */
        public long end_time;
        /** minutes before start_time */
        public int remind_minutes;
    }

    /** The author of a community (mihome) card. */
    public static class MihomeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Private fields behind camelCase accessors. The accessors read and write these fields
         * directly, with no checks or conversion.
         */
        private String moment_id;
        private String icon;
        private String nick_name;
        private int watch_count;
        private String title;
        private String clip_url;
        private String cover_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClipUrl() {
            return clip_url;
        }

        public void setClipUrl(String clipUrl) {
            this.clip_url = clipUrl;
        }

        public String getCoverUrl() {
            return cover_url;
        }

        public void setCoverUrl(String coverUrl) {
            this.cover_url = coverUrl;
        }

        public String getMomentId() {
            return moment_id;
        }

        public void setMomentId(String momentId) {
            this.moment_id = momentId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickName() {
            return nick_name;
        }

        public void setNickName(String nickName) {
            this.nick_name = nickName;
        }

        public int getWatchCount() {
            return watch_count;
        }

        public void setWatchCount(int watchCount) {
            this.watch_count = watchCount;
        }
    }

    /** The button images of a task card, one for each btn_type. */
    public static class StatusImg implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Each url is null when its key is missing.
         */
        public String start;
        public String check;
        public String finish;
    }
}
