/*
 * Renders a home-feed row of two equal square product cards side by side, each with an image, GIF
 * or muted looping video on top, and a name, brief, tags and one or two price-and-button blocks
 * below. Both bind overloads feed the same bindItem routine once per side. The HomeSection
 * overload also sets the row background and button colors from the section body, while the TabItem
 * overload takes its colors from its arguments. Button colors live in fields that bindItem reads,
 * so they must be set before the cards are bound. autoPlay and the video size and location methods
 * answer IPlayerViewTag callers, and the size and location methods report only the left player.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.lib.video.base.OnPlayChangeListener;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.model.SkuInfo;
import com.xiaomi.view.type2.model.TabItem;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.RoundCornerUtils;
import com.xiaomi.view.type2.widget.hd.ViewHelperProductTagArray;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeListTwoType14View extends LinearLayout implements IHomeItemView, IPlayerViewTag {
    private static final String TAG = "HomeListTwoType14View";
    private View mLayoutLeft;
    private View mLayoutRight;
    private VideoPlayer mVideoPlayerLeft;
    private VideoPlayer mVideoPlayerRight;
    private ViewStub mViewStubSingleLeft;
    private ViewStub mViewStubSingleRight;
    private ViewStub mViewStubDoubleLeft;
    private ViewStub mViewStubDoubleRight;
    /**
     * Side length in pixels of each square media area, computed once in init from the screen
     * width.
     */
    private int itemWidth;
    /**
     * Button fill and text colors. They start from resources in the constructor and keep the last
     * successfully parsed section colors, because a section without colors does not reset them.
     */
    private int mBtnColor;
    private int mBtnTxtColor;
    /**
     * Items shown by the last bind(HomeSection, int); autoPlay reads them to restart each side's
     * video.
     */
    private HomeSectionItem mItemLeft;
    private HomeSectionItem mItemRight;

    public HomeListTwoType14View(Context context) {
        super(context);
        init(context);
        // The resource defaults are assigned after init and before any bind, so a section without
        // button colors still gets styled buttons.
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    /**
     * Inflates the shared two-card layout into this view and caches views for each side. Left and
     * right use the same child ids, so each lookup is scoped to its side's container.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_listitem_list_two_type14, this);
        mLayoutLeft = findViewById(R.id.layout_list_two_type14_left);
        mLayoutRight = findViewById(R.id.layout_list_two_type14_right);
        int imgRadius = DensityUtil.dip2px(5);
        RoundCornerUtils.setViewRoundCorner(mLayoutLeft, imgRadius);
        RoundCornerUtils.setViewRoundCorner(mLayoutRight, imgRadius);
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        int margin = DensityUtil.dip2px(8);
        int spacing = DensityUtil.dip2px(8);
        // Two 8 dp outer margins and one 8 dp gap are removed before halving. For example, if 8 dp
        // were 24 px on a 1080 px screen, (1080 - 48 - 24) / 2 = 504 px per card.
        itemWidth = (screenWidth - margin * 2 - spacing) / 2;
        mVideoPlayerLeft = (VideoPlayer) mLayoutLeft.findViewById(R.id.video_player);
        mVideoPlayerRight = (VideoPlayer) mLayoutRight.findViewById(R.id.video_player);
        mViewStubSingleLeft = (ViewStub) mLayoutLeft.findViewById(R.id.viewstub_single_price);
        mViewStubDoubleLeft = (ViewStub) mLayoutLeft.findViewById(R.id.viewstub_double_price);
        mViewStubSingleRight = (ViewStub) mLayoutRight.findViewById(R.id.viewstub_single_price);
        mViewStubDoubleRight = (ViewStub) mLayoutRight.findViewById(R.id.viewstub_double_price);
    }

    @Override
    public void bind(HomeSection homeSection, int position) {
        HomeSectionBody body = homeSection.mBody;
        if (body != null) {
            setBackground(body);
            // 检查按钮配置
            if (!TextUtils.isEmpty(homeSection.mBody.btn_color) &&
                !TextUtils.isEmpty(homeSection.mBody.btn_txt_color)) {
                // The two colors are parsed in order. If only the text color is malformed, the
                // fill color is already updated while the text color keeps its previous value.
                try {
                    mBtnColor = Color.parseColor(homeSection.mBody.btn_color);
                    mBtnTxtColor = Color.parseColor(homeSection.mBody.btn_txt_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both cards need an item, so a body with fewer than two items leaves the cards
            // showing whatever was bound before. Items past the second are ignored.
            if (!ArrayUtils.checkArrayEmpty(body.mItems) && body.mItems.size() >= 2) {
                // One placeholder drawable is shared by the image loads on both sides.
                ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                mItemLeft = body.mItems.get(0);
                mItemRight = body.mItems.get(1);
                bindItem(mLayoutLeft, mVideoPlayerLeft, mViewStubSingleLeft, mViewStubDoubleLeft, mItemLeft, colorDrawable);
                bindItem(mLayoutRight, mVideoPlayerRight, mViewStubSingleRight, mViewStubDoubleRight, mItemRight, colorDrawable);
            } 
        }
    }

    /**
     * Binds directly from a tab item. The second argument becomes the button fill color and the
     * third the button text color, and a null side item hides that card.
     */
    public void bind(TabItem tabItem, int colorBtnNor, int colorBtnPre) {
        mBtnColor = colorBtnNor;
        mBtnTxtColor = colorBtnPre;
        if (tabItem != null) {
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            bindItem(mLayoutLeft, mVideoPlayerLeft, mViewStubSingleLeft, mViewStubDoubleLeft, tabItem.mItemLeft, colorDrawable);
            bindItem(mLayoutRight, mVideoPlayerRight, mViewStubSingleRight, mViewStubDoubleRight, tabItem.mItemRight, colorDrawable);
        }
    }
    
    /**
     * Fills one card in order: media first, then texts, tags and the click target, then one of two
     * price layouts chosen by how many SKUs the item carries. A null item hides the whole card
     * with GONE.
     */
    private void bindItem(View layoutView, VideoPlayer videoPlayer, ViewStub singleViewStub, ViewStub doubleViewStub, final HomeSectionItem item, ColorDrawable colorDrawable) {
        View layoutUp = layoutView.findViewById(R.id.layout_up);
        ViewGroup.LayoutParams upLayoutParams = layoutUp.getLayoutParams();
        ((LinearLayout.LayoutParams) upLayoutParams).height =  ((LinearLayout.LayoutParams) upLayoutParams).width = itemWidth;
        GifImageView imageView = (GifImageView) layoutView.findViewById(R.id.iv_list_two_type14);
        TextView tvProductName = (TextView) layoutView.findViewById(R.id.viewhelper_big_tcp_title);
        TextView tvBrief = (TextView) layoutView.findViewById(R.id.viewhelper_big_tcp_brief);
        HomeProductTagImageHelper viewHelperProductTagImage = new HomeProductTagImageHelper(layoutView);
        ViewHelperProductTagArray viewHelperProductTagArray = new ViewHelperProductTagArray(layoutView);
        if(item != null){
            layoutView.setVisibility(VISIBLE);
            // A video URL wins over a GIF. With a video, the static image is loaded as a poster
            // and playback may start. Only an item with a GIF URL and no video URL takes the GIF
            // path. An item with neither URL also gets the static image.
            if (!TextUtils.isEmpty(item.mVideoUrl) ||
                    TextUtils.isEmpty(item.img_gif_url)) {
                showImg(item, colorDrawable, imageView);
                checkVideoAutoPlay(videoPlayer, item);
            } else {
                showGif(videoPlayer, item, imageView);
            }
            tvProductName.setText(!TextUtils.isEmpty(item.mProductName) ? item.mProductName : "");
            tvBrief.setText(!TextUtils.isEmpty(item.mProductBrief) ? item.mProductBrief : "");
            // 处理产品标签
            viewHelperProductTagImage.bind(item);
            viewHelperProductTagArray.bind(item);
            // The listener is replaced on every bind so that a recycled card opens the item it
            // currently shows.
            layoutView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });

            // Two or more SKUs switch to the double layout, which shows the first two SKUs;
            // otherwise the single layout is used. The other stub is hidden because a recycled
            // card may already have inflated both.
            if (!ArrayUtils.checkArrayEmpty(item.sku_info) && item.sku_info.size() >= 2) {
                singleViewStub.setVisibility(GONE);
                doubleViewStub.setVisibility(VISIBLE);
                // This price layout id only exists once the stub has been made visible, since that
                // first setVisibility inflates it.
                View priceView = layoutView.findViewById(R.id.layout_viewhelper_price_double);
                TextView viewhelper_price_left = (TextView) priceView.findViewById(R.id.tv_viewhelper_price_left);
                viewhelper_price_left.setTag(67108864, true);
                TextView viewhelper_price_qi_left = (TextView) priceView.findViewById(R.id.tv_viewhelper_price_qi_left);
                TextView marketPriceLeft = (TextView) priceView.findViewById(R.id.tv_viewhelper_marketprice_left);
                TextView tvBtn_left = (TextView) priceView.findViewById(R.id.tv_action_left);

                FontUtils.bindPrice(viewhelper_price_left);
                FontUtils.bindPrice(marketPriceLeft);

                TextView viewhelper_price_right = (TextView) priceView.findViewById(R.id.tv_viewhelper_price_right);
                viewhelper_price_right.setTag(67108864, true);
                TextView viewhelper_price_qi_right = (TextView) priceView.findViewById(R.id.tv_viewhelper_price_qi_right);
                TextView marketPriceRight = (TextView) priceView.findViewById(R.id.tv_viewhelper_marketprice_right);
                TextView tvBtn_Right = (TextView) priceView.findViewById(R.id.tv_action_right);

                FontUtils.bindPrice(viewhelper_price_right);
                FontUtils.bindPrice(marketPriceRight);

                // The button backgrounds must be GradientDrawable shapes. The fill color is set on
                // them in place rather than replacing the shape, so the corners and size are kept.
                GradientDrawable bgBtnLeft = (GradientDrawable) tvBtn_left.getBackground();
                GradientDrawable bgBtnRight = (GradientDrawable) tvBtn_Right.getBackground();
                if (bgBtnLeft != null) {
                    bgBtnLeft.setColor(mBtnColor);
                    tvBtn_left.setBackgroundDrawable(bgBtnLeft);
                }
                if (bgBtnRight != null) {
                    bgBtnRight.setColor(mBtnColor);
                    tvBtn_Right.setBackgroundDrawable(bgBtnRight);
                }
                tvBtn_left.setTextColor(mBtnTxtColor);
                tvBtn_Right.setTextColor(mBtnTxtColor);

                final SkuInfo leftSkuInfo = item.sku_info.get(0);
                PriceRegUtils.setHDPriceInfo(viewhelper_price_left, marketPriceLeft, viewhelper_price_qi_left, leftSkuInfo, mBtnColor, false);
                // An empty SKU button label falls back to the default purchase text, so the button
                // never shows blank.
                if (!TextUtils.isEmpty(leftSkuInfo.btn_txt)) {
                    tvBtn_left.setText(leftSkuInfo.btn_txt);
                } else {
                    tvBtn_left.setText("立即购买");
                }
                // Each SKU button runs that SKU's own action, captured in a final local for the
                // listener.
                tvBtn_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(leftSkuInfo.action);
                    }
                });

                final SkuInfo rightSkuInfo = item.sku_info.get(1);
                PriceRegUtils.setHDPriceInfo(viewhelper_price_right, marketPriceRight, viewhelper_price_qi_right, rightSkuInfo, mBtnColor, false);
                if (!TextUtils.isEmpty(rightSkuInfo.btn_txt)) {
                    tvBtn_Right.setText(rightSkuInfo.btn_txt);
                } else {
                    tvBtn_Right.setText("立即购买");
                }
                tvBtn_Right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(rightSkuInfo.action);
                    }
                });

            } else {
                doubleViewStub.setVisibility(GONE);
                singleViewStub.setVisibility(VISIBLE);

                View priceView = layoutView.findViewById(R.id.layout_viewhelper_price_single);
                TextView viewhelper_price = (TextView) priceView.findViewById(R.id.tv_viewhelper_price);
                viewhelper_price.setTag(67108864, true);
                TextView viewhelper_price_qi = (TextView) priceView.findViewById(R.id.tv_viewhelper_price_qi);
                TextView marketPrice = (TextView) priceView.findViewById(R.id.tv_viewhelper_marketprice);
                TextView tvBtn = (TextView) priceView.findViewById(R.id.tv_action);

                FontUtils.bindPrice(viewhelper_price);
                FontUtils.bindPrice(marketPrice);
                GradientDrawable bgBtn = (GradientDrawable) tvBtn.getBackground();
                if (bgBtn != null) {
                    bgBtn.setColor(mBtnColor);
                    tvBtn.setBackgroundDrawable(bgBtn);
                }
                tvBtn.setTextColor(mBtnTxtColor);

                // With one SKU, the price and action come from that SKU. With none, the price and
                // label come from the item itself, and the button is made non-clickable, which
                // clears any listener left from an earlier bind.
                if (!ArrayUtils.checkArrayEmpty(item.sku_info)) {
                    final SkuInfo skuInfo = item.sku_info.get(0); //获取一个进行展示
                    PriceRegUtils.setHDPriceInfo(viewhelper_price, marketPrice, viewhelper_price_qi, skuInfo, mBtnColor);
                    if (!TextUtils.isEmpty(skuInfo.btn_txt)) {  //按钮文字
                        tvBtn.setText(skuInfo.btn_txt);
                    } else {
                        tvBtn.setText("立即购买");
                    }
                    tvBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAction(skuInfo.action);
                        }
                    });
                } else {
                    PriceRegUtils.setHDPriceInfo(viewhelper_price, marketPrice, viewhelper_price_qi, item, mBtnColor);
                    tvBtn.setOnClickListener(null);
                    tvBtn.setClickable(false);
                    if (!TextUtils.isEmpty(item.mBtnTxt)) {  //按钮文字
                        tvBtn.setText(item.mBtnTxt);
                    } else {
                        tvBtn.setText("立即购买");
                    }
                }
            }
        } else {
            layoutView.setVisibility(GONE);
        }
    }
    
    /**
     * Loads the static image scaled to fit the view, grouped under a shared request tag; the same
     * color drawable shows while loading and on error.
     */
    private void showImg(HomeSectionItem item, ColorDrawable colorDrawable, GifImageView gifImage) {
        PicUtil.getInstance().load(item.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .fit()
                .into(gifImage);
    }

    /**
     * Reuses a cached GifDrawable keyed by this view's tag and the GIF URL, resuming at the stored
     * play position when that is above zero; a failed seek is ignored. With no cached drawable,
     * the animation is loaded asynchronously and GifCallback receives it. The video player is
     * hidden in both cases so that the GIF is visible.
     */
    private void showGif(VideoPlayer mVideoPlayer, HomeSectionItem item, GifImageView gifImage) {
        GifDrawable gifDrawable = GifCacheHelper.getInstance().getDrawable(getTag(), item.img_gif_url);
        if (gifDrawable != null) {
            int pos = GifCacheHelper.getInstance().getPlayPosition(item.img_gif_url);
            if (pos > 0) {
                try {
                    gifDrawable.seekTo(pos);
                } catch (Exception e) {

                }
            }
            gifImage.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } else {
            GifCacheHelper.getInstance().loadAnimation(item.img_gif_url, new GifCallback(gifImage, item.img_gif_url, TAG));
        }
        mVideoPlayer.setVisibility(View.GONE);
    }

    /**
     * Starts muted, looping, stretched playback only when the item has a video URL and Wi-Fi is
     * connected. Otherwise the player is removed from layout with GONE so the static image shows.
     */
    private void checkVideoAutoPlay(final VideoPlayer mVideoPlayer, HomeSectionItem item) {
        if (!TextUtils.isEmpty(item.mVideoUrl) && NetworkUtil.isWifiConnected(getContext())) { // wifi环境
            if (mVideoPlayer != null) {
                mVideoPlayer.setVideoPath(item.mVideoUrl, null);
                mVideoPlayer.setVolume(0);
                mVideoPlayer.setLoopPlay(true);
                mVideoPlayer.setStretchVideo(true);
                mVideoPlayer.setAutoControl(true);
                if (NetworkUtil.isWifiConnected(getContext())) {
                    mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
                        @Override
                        public void onPlayModeChanged(int newMode) {
                        }

                        @Override
                        public void onPlayStateChanged(int newState) {
                            // The player is shown once frames play or after completion. On stop it
                            // is made INVISIBLE, so it keeps its space while the image underneath
                            // shows through.
                            if (newState == VideoPlayer.STATE_PLAYING || newState == VideoPlayer.STATE_COMPLETED) {
                                mVideoPlayer.setVisibility(View.VISIBLE);
                            } else if (newState == VideoPlayer.STATE_STOP) {
                                mVideoPlayer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    mVideoPlayer.start();
                }
            }
        } else {
            mVideoPlayer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Applies the body's background color. An unparseable color returns early and keeps the
     * current background, and the color is not set again when an existing ColorDrawable already
     * has it.
     */
    private void setBackground(HomeSectionBody body) {
        if (!TextUtils.isEmpty(body.mBgColor)) {
            int color;
            try {
                color = Color.parseColor(body.mBgColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            if (getBackground() != null && getBackground() instanceof ColorDrawable) { //没有背景图片，只设置了背景颜色进来
                if (((ColorDrawable) getBackground()).getColor() != color) {
                    this.setBackgroundColor(color);
                }
            } else {
                this.setBackgroundColor(color);
            }
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * SKU actions are passed on with an empty extra string.
     */
    private void handleAction(HomeAction action) {
        String extra = "";
        HomeThemeItemClick.handleAction(getContext(), action, extra);
    }

    /**
     * Only the left player's position is reported; the right card's video is not considered by the
     * location or size queries.
     */
    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayerLeft != null) {
            mVideoPlayerLeft.getLocationOnScreen(location);
        }
    }

    /**
     * Falls back to this whole row's measured size when no left player was found in the layout.
     */
    @Override
    public int getVideoWidth() {
        if (mVideoPlayerLeft != null) {
            return mVideoPlayerLeft.getMeasuredWidth();
        }
        return getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayerLeft != null) {
            return mVideoPlayerLeft.getMeasuredHeight();
        }
        return getMeasuredHeight();
    }

    /**
     * Re-runs the autoplay check for both sides with the items stored by the last
     * bind(HomeSection, int).
     */
    @Override
    public void autoPlay() {
        checkVideoAutoPlay(mVideoPlayerLeft, mItemLeft);
        checkVideoAutoPlay(mVideoPlayerRight, mItemRight);
    }
}
