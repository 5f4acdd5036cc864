/*
 * Data model for one goods tile, filled field by field and read by goods views such as the
 * customized overlay view and the price tag view. Most fields are public and read directly; the
 * getters and setters cover only some of them. Nested types carry tag chips, background images,
 * customized and component images, and price display info. The only method with logic,
 * addStrainghtDown, compares the market price with the price. When the item is cheaper, it
 * replaces the tag list with a single tag built from app resources.
 */
package com.xiaomi.yp_ui.widget.goods;

import android.content.Context;

import com.xiaomi.yp_ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridData implements Serializable {

    public ComponentImageBean mComponentImageBean; //产品定制后背景图
    public CustomizedImageBean mCustomizedImageBean; //产品定制后的gid id
    public int mConsignor; //发货人
    public int price_min_days = 0; //最低租期
    public long mStartTime;
    public long mEndTime;
    /**
     * LTPGridData declares its own startTime0 to endTime2. Code holding an LTPGridData reference
     * reads those copies, not these.
     */
    public long startTime0;
    public long startTime1;
    public long startTime2;
    public long endTime0;
    public long endTime1;
    public long endTime2;
    public int mCrowdCount; //众筹-参与人数
    public long mTargetCount;
    public String title;
    public String diyTitle;
    public String subtitle;
    public String operation_text;
    public String operation_text3;
    public String jumpUrl;
    public String guessYouLikeUrl;
    public String note;
    public int progress; //进度
    public long saled_count; //销量
    public String mCmId;
    public String mIid;
    public int mGid;
    public String mTitle;
    public String mSubtitle;
    public String mShortSummary;
    public String mImageUrl;
    public String img800; //拉直800背景图
    public String img_safe_area_url; //透明区域url
    public String img_horizon; //横版图
    public String img800s; //拉直800缩略图
    public String imgSquare; //方版图

    public List<String> imgs_url;
    public List<String> videos_url;

    public int mPrice;
    public int mHandPrice;
    public int mActPrice;
    public int mMarketPrice;
    public int mPromotionsLeft;
    public int mPromotionsInventory;
    public String mUrl;
    public String mScm;
    public String mSpm;
    public String mScmv2;
    public int mNormalImageHeight;
    public int mNormalImageWidth;
    public int mLargeImageHeight;
    public int mLargeImageWidth;
    public String mNormalImageUrl;
    public String mLargeImageUrl;
    /**
     * Placeholder drawable shown while an image loads. RecommendView passes it for both its
     * background and its overlay image, so setting it per item changes both.
     */
    public int mDefaultPlaceHolder = R.drawable.yp_plugin_default_placeholder;
    /**
     * Display switches with their starting values: only the color-count tag is on until a caller
     * changes it.
     */
    public boolean mShowMinTag = false;
    public boolean mShowColorCountTag = true;
    public boolean mShowPriceOffsetTag = false;
    public boolean mShowPriceAvailPrefix = false;
    public String mDescribe;
    /**
     * The general tag list. addStrainghtDown overwrites it with a new one-element list when its
     * price check passes, so tags added before that call are lost.
     */
    public List<TagData> mTagDataArray;
    public List<TagData> mBeforeTitle;
    public List<TagData> mAbove800s;
    public List<TagData> mUnder800s;
    public List<TagData> mUnderPrice;
    public List<BgImageData> mBgImageDataArray;
    public List<TagData> mMajorSaleTagDataArray;
    public List<TagData> mSummaryTagArray;
    public int mExtImageWidth;
    public int mExtImageHeight;
    public String mExtTagImageUrl;
    public int mExtTagImageResId;
    public AdData mAdData;
    public String mRemainColor;
    public int mRemainMinutes;
    public long mLeftTime;
    /**
     * Colors are boxed Integer rather than int, so null can mean no color given, while 0 stays a
     * valid color value.
     */
    public Integer mTitleColor;
    public Integer mSubtitleColor;
    public Integer mBgColor;
    public Integer mBgEndColor;
    /**
     * Boxed like the colors, so an absent value stays null instead of reading as 0.
     */
    public Integer mPrePrice;
    public Integer mPreDeductPrice;
    public boolean mIsFirst;
    public boolean mIsLast;
    public int pageId;
    public int mOriPosition;
    //是否5个商品凑一行
    public boolean isFiveGoods;
    //五个四个凑排版
    public boolean mHaveFive;
    public int mImageResId;
    public String mLabelText;
    public String mRecordArea;
    public int mImageWidth;
    public int mImageHeight;
    public String mFullSceneImageUrl;// 生活场景图
    public int mColorCount; //有几个颜色选择
    public long mLastTime; // 开团结束时间
    public String mLiveCount; //直播场次
    public boolean isCustomizedImage = false;
    public boolean isComponentImage = false;
    /**
     * Read by NewCustomerPriceTagView: a non-empty showStyleImg is shown as an image, otherwise a
     * non-empty showText as text. A null priceInfo shows neither.
     */
    public PriceInfo priceInfo;
    public boolean ismShowMinDayTag; //悠亦租日租tag控制
    public boolean isFiveSellOut; //五个卖光
    public boolean needSelectImg = false; //是否需要默认选择图片模式
    /**
     * LTPGridData redeclares mImgType, mRemainColor and mRemainMinutes. On an LTPGridData, these
     * GridData copies are reached only through a GridData-typed reference.
     */
    public String mImgType; // 图片类型
    public static final String MAJOR_SALE_TAG_TYPE = "major_sale";
    public static final int CONSIGNOR_YOUPIN = 65;

    /**
     * These accessors cover the image-variant strings. The same five names recur in both nested
     * ImgsBean classes, which are separate types.
     */
    public String getImg_horizon() {
        return img_horizon;
    }

    public void setImg_horizon(String img_horizon) {
        this.img_horizon = img_horizon;
    }

    public String getImg800() {
        return img800;
    }

    public void setImg800(String img800) {
        this.img800 = img800;
    }

    public String getImg_safe_area_url() {
        return img_safe_area_url;
    }

    public void setImg_safe_area_url(String img_safe_area_url) {
        this.img_safe_area_url = img_safe_area_url;
    }

    public String getImg800s() {
        return img800s;
    }

    public void setImg800s(String img800s) {
        this.img800s = img800s;
    }

    public String getImgSquare() {
        return imgSquare;
    }

    public void setImgSquare(String imgSquare) {
        this.imgSquare = imgSquare;
    }

    public boolean ismShowMinTag() {
        return mShowMinTag;
    }

    public void setmShowMinTag(boolean mShowMinTag) {
        this.mShowMinTag = mShowMinTag;
    }

    /**
     * The list is returned and stored as the same object, so changes made through it change this
     * item.
     */
    public List<String> getImgs_url() {
        return imgs_url;
    }

    public void setImgs_url(List<String> imgs_url) {
        this.imgs_url = imgs_url;
    }

    public List<String> getVideos_url() {
        return videos_url;
    }

    public void setVideos_url(List<String> videos_url) {
        this.videos_url = videos_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The accessor pair is named mSaledCount but reads and writes saled_count.
     */
    public long getmSaledCount() {
        return saled_count;
    }

    public void setmSaledCount(long saled_count) {
        this.saled_count = saled_count;
    }

    public long getmTargetCount() {
        return mTargetCount;
    }

    public void setmTargetCount(long mTargetCount) {
        this.mTargetCount = mTargetCount;
    }

    /**
     * Adds the straight-down tag only when both prices are positive and the market price is
     * higher. Market 5999 with price 4999 passes. Equal prices, or a price of 0, leave
     * mTagDataArray as it was, possibly null. Needs a Context only to resolve resources.
     */
    public void addStrainghtDown(Context context){
        //如果有价格信息且满足直降条件，那么就把直降角标作为默认角标插入
        if (mMarketPrice > 0 && mPrice > 0 && mMarketPrice > mPrice) {
            //直降
            TagData straightDown = new TagData();
            // name and text get the same resource string.
            straightDown.name = context.getResources().getString(R.string.yp_price_straight_down);
            straightDown.text = context.getResources().getString(R.string.yp_price_straight_down);
            // Resolves the color resource to an int, stored boxed in TagData.color.
            straightDown.color = context.getResources().getColor(R.color.goods_view_straight_down_bg);
            // A new list replaces whatever mTagDataArray held, so earlier tags are dropped rather
            // than kept ahead of this one.
            mTagDataArray = new ArrayList<>();
            mTagDataArray.add(straightDown);
        }
    }

    /**
     * URL and size of one background image, kept in mBgImageDataArray.
     */
    public static class BgImageData {
        public String mImageUrl;
        public int mImageHeight;
        public int mImageWidth;
    }

    /**
     * One tag chip: an image or a text with optional colors. Colors are boxed so null means not
     * set; image width and height default to 0.
     */
    public static class TagData {
        public String image;
        public String name;
        public String text;
        public Integer color;
        public Integer borderColor;
        public Integer fontColor;
        public int imageWidth;
        public int imageHeight;
        /**
         * Has its own default placeholder, separate from GridData's.
         */
        public int mDefaultPlaceHolder = R.drawable.yp_plugin_default_tag_placeholder;
    }

    /**
     * Component image data: a base image URL, two copy texts each with a color given as a string,
     * a gid held as Integer, and a set of image variants.
     */
    public static class ComponentImageBean {

        public ImgsBean imgs;
        public String base_image_url;
        public String copy_writer1;
        public String copy_writer1_color;
        public String copy_writer2;
        public String copy_writer2_color;
        public Integer gid;

        /**
         * Same fields as CustomizedImageBean.ImgsBean but a different class, so an instance of one
         * cannot be assigned to the other.
         */
        public static class ImgsBean {
            private String img_horizon;
            private String img800;
            private String img_safe_area_url;
            private String img800s;
            private String imgSquare;

            public String getImg_horizon() {
                return img_horizon;
            }

            public void setImg_horizon(String img_horizon) {
                this.img_horizon = img_horizon;
            }

            public String getImg800() {
                return img800;
            }

            public void setImg800(String img800) {
                this.img800 = img800;
            }

            public String getImg_safe_area_url() {
                return img_safe_area_url;
            }

            public void setImg_safe_area_url(String img_safe_area_url) {
                this.img_safe_area_url = img_safe_area_url;
            }

            public String getImg800s() {
                return img800s;
            }

            public void setImg800s(String img800s) {
                this.img800s = img800s;
            }

            public String getImgSquare() {
                return imgSquare;
            }

            public void setImgSquare(String imgSquare) {
                this.imgSquare = imgSquare;
            }
        }
    }

    /**
     * Customized overlay. posx, posy, width and height are measured in a work area of work_width
     * by work_height. RecommendView divides them by those work dimensions and scales them to its
     * own size. gid here is a String, unlike ComponentImageBean's Integer.
     */
    public static class CustomizedImageBean {

        public String baseImageUrl;
        public String baseImageText;
        public int posx;
        public int posy;
        public int width;
        public int height;
        public String gid;
        public ImgsBean imgs;
        public int work_width;
        public int work_height;

        public int getWork_height() {
            return work_height;
        }

        public void setWork_height(int work_height) {
            this.work_height = work_height;
        }

        public int getWork_width() {
            return work_width;
        }

        public void setWork_width(int work_width) {
            this.work_width = work_width;
        }

        public String getBaseImageUrl() {
            return baseImageUrl;
        }

        public void setBaseImageUrl(String baseImageUrl) {
            this.baseImageUrl = baseImageUrl;
        }

        public String getBaseImageText() {
            return baseImageText;
        }

        public void setBaseImageText(String baseImageText) {
            this.baseImageText = baseImageText;
        }

        /**
         * getPosX and setPosX read and write posx; getPoxY and setPoxY read and write posy.
         */
        public int getPosX() {
            return posx;
        }

        public void setPosX(int posX) {
            this.posx = posX;
        }

        public int getPoxY() {
            return posy;
        }

        public void setPoxY(int posY) {
            this.posy = posY;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        /**
         * When imgs.img800s is non-empty, RecommendView uses it as the overlay image in place of
         * the item's mImageUrl.
         */
        public ImgsBean getImgs() {
            return imgs;
        }

        public void setImgs(ImgsBean imgs) {
            this.imgs = imgs;
        }

        public static class ImgsBean {

            private String img_horizon;
            private String img800;
            private String img_safe_area_url;
            private String img800s;
            private String imgSquare;

            public String getImg_horizon() {
                return img_horizon;
            }

            public void setImg_horizon(String img_horizon) {
                this.img_horizon = img_horizon;
            }

            public String getImg800() {
                return img800;
            }

            public void setImg800(String img800) {
                this.img800 = img800;
            }

            public String getImg_safe_area_url() {
                return img_safe_area_url;
            }

            public void setImg_safe_area_url(String img_safe_area_url) {
                this.img_safe_area_url = img_safe_area_url;
            }

            public String getImg800s() {
                return img800s;
            }

            public void setImg800s(String img800s) {
                this.img800s = img800s;
            }

            public String getImgSquare() {
                return imgSquare;
            }

            public void setImgSquare(String imgSquare) {
                this.imgSquare = imgSquare;
            }
        }
    }

    /**
     * Price display info with private fields, reached only through the accessors. priceTag starts
     * false, the strings null and the prices 0.
     */
    public static class PriceInfo {
        private int marketPrice;
        private int price;
        private String priceType;
        private String showStyleImg;
        private String showText;
        private boolean priceTag;

        public boolean isPriceTag() {
            return priceTag;
        }

        public void setPriceTag(boolean priceTag) {
            this.priceTag = priceTag;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(int marketPrice) {
            this.marketPrice = marketPrice;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        /**
         * An image URL for the price style, which NewCustomerPriceTagView shows in preference to
         * showText.
         */
        public String getShowStyleImg() {
            return showStyleImg;
        }

        public void setShowStyleImg(String showStyleImg) {
            this.showStyleImg = showStyleImg;
        }

        public String getShowText() {
            return showText;
        }

        public void setShowText(String showText) {
            this.showText = showText;
        }
    }
}
