/*
 * Renders one home-feed card: a banner that is a static image, a GIF or a muted looping video,
 * then a title, a brief and a price area with one or two buy buttons. bind takes only the first
 * item of the section body and fills the card in order. setupPriceView inflates the single or
 * double price stub and stores its TextViews. Video and image setup come next, then the button
 * colors, then showOneSku, showTwoSku or showProduct, which read the stored price views and the
 * shared item, mBtnColor and mBtnTxtColor. onAttachedToWindow re-runs the autoplay check against
 * the last bound item.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.lib.video.base.OnPlayChangeListener;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.SkuInfo;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also reports the player's measured size and screen position through the video-tag interface, so
 * outside code can work with the player inside this card.
 */
public class HomeListOneType15View extends LinearLayout implements IHomeItemView, IPlayerViewTag {

    public static final String TAG = "HomeListOneType15View";

    /**
     * The banner keeps a 1030:550 width-to-height ratio. If dip2px(8) returns 24 on a
     * 1080-pixel-wide screen, the width is 1080 - 48 = 1032 and the height is 1032 * 550 / 1030 =
     * 551 after integer division.
     */
    private static final int PIC_WIDTH_RATIO = 1030;
    private static final int PIC_HEIGHT_RATIO = 550;

    private VideoPlayer mVideoPlayer;
    private GifImageView mImage;
    private TextView mTitle;
    private TextView mBrief;

    private HomeSectionItem item;
    private HomeProductTagImageHelper mTagImageHelper;
    private ViewHelperProductTagArray mTagArrayHelper;

    private View mLayoutAbove;

    /**
     * Views of the single-price layout. They are assigned only when that stub is shown, and are
     * used by showOneSku and showProduct.
     */
    private TextView mPrice;
    private TextView mPriceQi;
    private TextView mPriceMarket;
    private TextView mBtnTxt;

    /**
     * Views of the two-price layout. They are assigned only when two or more SKUs are bound, and
     * are read only by showTwoSku.
     */
    private TextView mPriceLeft;
    private TextView mPriceQiLeft;
    private TextView mPriceMarketLeft;
    private TextView mBtnTxtLeft;
    private TextView mPriceRight;
    private TextView mPriceQiRight;
    private TextView mPriceMarketRight;
    private TextView mBtnTxtRight;

    /**
     * Button fill and label colors. They are reset to the resource defaults on every bind that has
     * an item, so colors from one section do not carry into the next.
     */
    private int mBtnColor;
    private int mBtnTxtColor;
    
    /**
     * Only the stub that setupPriceView makes visible is inflated. Setting GONE on a stub that was
     * never inflated leaves its layout uninflated.
     */
    private ViewStub mViewStubSinglePrice;
    private ViewStub mViewStubDoublePrice;

    /**
     * Default button colors are set here so the fields hold valid colors before the first bind.
     */
    public HomeListOneType15View(Context context) {
        super(context);
        init(context);
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.listitem_list_one_type15, this);
        View contentView = findViewById(R.id.layout_content);
        
        mLayoutAbove = findViewById(R.id.layout_list_one_type15_above);
        mImage = (GifImageView) findViewById(R.id.iv_list_one_type15);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);

        mTitle = (TextView) findViewById(R.id.viewhelper_big_tcp_title);
        mBrief = (TextView) findViewById(R.id.viewhelper_big_tcp_brief);
        mViewStubSinglePrice = (ViewStub) findViewById(R.id.viewstub_single_price);
        mViewStubDoublePrice = (ViewStub) findViewById(R.id.viewstub_double_price);

        mTagImageHelper = new HomeProductTagImageHelper(this);
        mTagArrayHelper = new ViewHelperProductTagArray(this);

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        LayoutParams l = (LayoutParams) mLayoutAbove.getLayoutParams();
        if (l == null) {
            // Only reached when the banner has no layout params. The 9/16 height is then replaced
            // by the width and height computed below.
            l = new LayoutParams(LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
        }
        l.width = screenWidth - DensityUtil.dip2px(8) * 2;
        l.height = l.width * PIC_HEIGHT_RATIO / PIC_WIDTH_RATIO;

        // Rounds the content container's corners by 5dp.
        RoundCornerUtils.setViewRoundCorner(contentView, DensityUtil.dip2px(5));
    }
    
    /**
     * Must run before the show methods, because it assigns the TextView fields they write to. Null
     * or fewer than two SKUs selects the single layout; two or more select the double layout.
     */
    private void setupPriceView(HomeSectionItem item) {
        if (item == null) {
            return;
        }
        if (ArrayUtils.checkArrayEmpty(item.sku_info) || item.sku_info.size() < 2) {
            mViewStubDoublePrice.setVisibility(View.GONE);
            // Making a ViewStub visible inflates it on first use. After that, its inflated root is
            // found by its layout id and the price views are looked up inside it again on each
            // bind.
            mViewStubSinglePrice.setVisibility(View.VISIBLE);

            View layout = findViewById(R.id.layout_viewhelper_price_single);
            mPrice = layout.findViewById(R.id.tv_viewhelper_price);
            mPrice.setTag(67108864, true);
            mPriceQi = layout.findViewById(R.id.tv_viewhelper_price_qi);
            mPriceMarket = layout.findViewById(R.id.tv_viewhelper_marketprice);

            mBtnTxt = layout.findViewById(R.id.tv_action);
            FontUtils.bindPrice(mPrice);
            FontUtils.bindPrice(mPriceMarket);
        } else {
            mViewStubSinglePrice.setVisibility(View.GONE);
            mViewStubDoublePrice.setVisibility(View.VISIBLE);

            View layout = findViewById(R.id.layout_viewhelper_price_double);
            mPriceLeft = layout.findViewById(R.id.tv_viewhelper_price_left);
            mPriceLeft.setTag(67108864, true);
            mPriceQiLeft = layout.findViewById(R.id.tv_viewhelper_price_qi_left);
            mPriceMarketLeft = layout.findViewById(R.id.tv_viewhelper_marketprice_left);
            mBtnTxtLeft = layout.findViewById(R.id.tv_action_left);
            FontUtils.bindPrice(mPriceLeft);
            FontUtils.bindPrice(mPriceMarketLeft);

            mPriceRight = layout.findViewById(R.id.tv_viewhelper_price_right);
            mPriceRight.setTag(67108864, true);
            mPriceQiRight = layout.findViewById(R.id.tv_viewhelper_price_qi_right);
            mPriceMarketRight = layout.findViewById(R.id.tv_viewhelper_marketprice_right);
            mBtnTxtRight = layout.findViewById(R.id.tv_action_right);
            FontUtils.bindPrice(mPriceRight);
            FontUtils.bindPrice(mPriceMarketRight);
        }
    }

    /**
     * With a video URL, the player is muted, loops, stretches to fill and controls itself. Without
     * a URL, the player is hidden so no earlier video stays on screen.
     */
    private void setUpVideoPlayerView(HomeSectionItem item) {
        if (item != null && !TextUtils.isEmpty(item.mVideoUrl)) {
            mVideoPlayer.setVideoPath(item.mVideoUrl, null);
            mVideoPlayer.setVolume(0);
            mVideoPlayer.setLoopPlay(true);
            mVideoPlayer.setStretchVideo(true);
            mVideoPlayer.setAutoControl(true);
        }else {
            hideVideoPlayer();
        }

    }

    @Override
    public void bind(HomeSection section, int position, int itemType) {
        // A null body returns early and leaves whatever the card last showed.
        HomeSectionBody mBody = section.mBody;
        if (mBody == null) {
            return;
        }
        
        setBackground(mBody);

        // Only the first item is shown; any further items in the list are ignored.
        if (!ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            item = mBody.mItems.get(0);

            setupPriceView(item);

            setUpVideoPlayerView(item);

            if (item != null) {
                // A GIF is shown only when there is no video URL. With both a video and a GIF, the
                // static image plus video path wins; with neither, the static image is shown and
                // the autoplay check hides the player.
                if (TextUtils.isEmpty(item.mVideoUrl) && !TextUtils.isEmpty(item.img_gif_url)) {
                    showGif();
                } else {
                    showImg();
                    checkVideoAutoPlay();
                }

                // Null or empty names become an empty string, so the card never keeps a previous
                // item's text.
                mTitle.setText(!TextUtils.isEmpty(item.mProductName) ? item.mProductName : "");
                mBrief.setText(!TextUtils.isEmpty(item.mProductBrief) ? item.mProductBrief : "");

                // Colors change only when both strings are present and parse; otherwise the
                // defaults apply.
                mBtnColor = getResources().getColor(R.color.btn_buy_red);
                mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
                if (!TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
                    try {
                        // Parsing the fill into a local first means that if btn_txt_color throws,
                        // neither field has changed yet.
                        int btnColor = Color.parseColor(section.mBody.btn_color);
                        mBtnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
                        mBtnColor = btnColor;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mTagImageHelper.bind(item);
                mTagArrayHelper.bind(item);

                // A tap anywhere on the card opens the item itself. The SKU buttons below set
                // their own listeners, which run SKU actions instead.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(item);
                    }
                });

                // This branch matches setupPriceView's split: an empty list or one SKU uses the
                // single layout, two or more use the double layout. That is why each show method
                // finds its fields already assigned.
                if (!ArrayUtils.checkArrayEmpty(item.sku_info)) {
                    if (item.sku_info.size() == 1) {
                        showOneSku();
                    } else {
                        showTwoSku();
                    }
                } else {
                    showProduct(item);
                }

            }
        }
    }

    /**
     * Used when the item has no SKUs. Price, market price and the start-price mark come from the
     * item itself. The button gets the resolved colors and falls back to the fixed buy label when
     * mBtnTxt is empty.
     */
    private void showProduct(final HomeSectionItem item) {
        PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, item, mBtnColor);

        // The button background must be a GradientDrawable or null. mutate gives this view its own
        // copy, so changing the fill does not recolor other views that share the same drawable
        // resource.
        GradientDrawable btnBg = (GradientDrawable) mBtnTxt.getBackground();
        if (btnBg != null) {
            btnBg = (GradientDrawable) btnBg.mutate();
            btnBg.setColor(mBtnColor);
            mBtnTxt.setBackgroundDrawable(btnBg);
        }
        mBtnTxt.setTextColor(mBtnTxtColor);
        if (!TextUtils.isEmpty(item.mBtnTxt)) {
            mBtnTxt.setText(item.mBtnTxt);
        }else {
            mBtnTxt.setText("立即购买");
        }
        mBtnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item);
            }
        });
    }

    /**
     * Uses the first two SKUs and ignores any beyond that. Each button's click runs its own SKU's
     * action, so the two buttons can lead to different places.
     */
    private void showTwoSku() {
        final SkuInfo leftSku = item.sku_info.get(0);
        final SkuInfo rightSku = item.sku_info.get(1);

        GradientDrawable btnBgLeft = (GradientDrawable) mBtnTxtLeft.getBackground();
        GradientDrawable btnBgRight = (GradientDrawable) mBtnTxtRight.getBackground();

        if (btnBgLeft != null) {
            btnBgLeft = (GradientDrawable) btnBgLeft.mutate();
            btnBgLeft.setColor(mBtnColor);
            mBtnTxtLeft.setBackgroundDrawable(btnBgLeft);
        }

        if (btnBgRight != null) {
            btnBgRight = (GradientDrawable) btnBgRight.mutate();
            btnBgRight.setColor(mBtnColor);
            mBtnTxtRight.setBackgroundDrawable(btnBgRight);
        }
        mBtnTxtLeft.setTextColor(mBtnTxtColor);
        mBtnTxtRight.setTextColor(mBtnTxtColor);

        PriceRegUtils.setHDPriceInfo(mPriceLeft, mPriceMarketLeft, mPriceQiLeft, leftSku, mBtnColor);
        if (!TextUtils.isEmpty(leftSku.btn_txt)) {
            mBtnTxtLeft.setText(leftSku.btn_txt);
        }else {
            mBtnTxtLeft.setText("立即购买");
        }
        mBtnTxtLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(leftSku.action);
            }
        });

        PriceRegUtils.setHDPriceInfo(mPriceRight, mPriceMarketRight, mPriceQiRight, rightSku, mBtnColor);
        if (!TextUtils.isEmpty(rightSku.btn_txt)) {
            mBtnTxtRight.setText(rightSku.btn_txt);
        }else {
            mBtnTxtRight.setText("立即购买");
        }
        mBtnTxtRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(rightSku.action);
            }
        });
    }

    /**
     * Same as showProduct, except the price, the label and the click action come from the only
     * SKU, not from the item.
     */
    private void showOneSku() {
        final SkuInfo skuInfo = item.sku_info.get(0);

        PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, skuInfo, mBtnColor);

        GradientDrawable btnBg = (GradientDrawable) mBtnTxt.getBackground();
        if (btnBg != null) {
            btnBg = (GradientDrawable) btnBg.mutate();
            btnBg.setColor(mBtnColor);
            mBtnTxt.setBackgroundDrawable(btnBg);
        }
        mBtnTxt.setTextColor(mBtnTxtColor);

        if (!TextUtils.isEmpty(skuInfo.btn_txt)) {
            mBtnTxt.setText(skuInfo.btn_txt);
        }else {
            mBtnTxt.setText("立即购买");
        }
        mBtnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(skuInfo.action);
            }
        });
    }

    /**
     * Loads mImageUrl through the GIF-capable loader into the banner view. The same theme-colored
     * drawable serves as both the loading and the error placeholder.
     */
    private void showImg() {
        ColorDrawable loadingPlaceHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().displayGifImage(item.mImageUrl, mImage, new GlideConfig.Builder().setPlaceHolder(loadingPlaceHolder).setErrorHolder(loadingPlaceHolder).build());
    }


    /**
     * Reuses a drawable cached for this view's tag and URL when one exists. It resumes from the
     * saved play position when that is positive and ignores seek failures. Otherwise it starts an
     * asynchronous load whose callback fills mImage later.
     */
    private void showGif(){
        GifDrawable drawable = GifCacheHelper.getInstance().getDrawable(getTag(), item.img_gif_url);
        if (drawable != null) {
            int position = GifCacheHelper.getInstance().getPlayPosition(item.img_gif_url);
            if(position > 0){
                //设置播放位置
                try {
                    drawable.seekTo(position);
                } catch (Exception e) {
                }
            }
            mImage.setImageDrawable(drawable);
            drawable.start();
        }else {
            GifCacheHelper.getInstance().loadAnimation(item.img_gif_url,
                    new GifCallback(mImage, item.img_gif_url, "HomeListOneType15View"));
        }
        // A GIF card never shows the video player.
        hideVideoPlayer();
    }

    /**
     * Starts playback only on Wi-Fi. On other networks nothing starts and the player's visibility
     * is left as setUpVideoPlayerView set it.
     */
    private void checkVideoAutoPlay() {
        boolean canAutoplay = item != null && !TextUtils.isEmpty(item.mVideoUrl);

        if (canAutoplay) {
            if (NetworkUtil.isWifiConnected(getContext())) {
                // The player stays visible only while playing or after completion. Any other state
                // hides it, so the static image shows until frames arrive.
                mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
                    @Override
                    public void onPlayStateChanged(int playerState) {
                        if (playerState == VideoPlayer.STATE_PLAYING || playerState == VideoPlayer.STATE_COMPLETED) {
                            showVideoPlayer();
                        } else {
                            hideVideoPlayer();
                        }
                    }

                    @Override
                    public void onPlayModeChanged(int playMode) {
                    }
                });
                mVideoPlayer.setVisibility(VISIBLE);
                mVideoPlayer.start();
            }
        } else {
            hideVideoPlayer();
        }
    }

    private void showVideoPlayer() {
        if(mVideoPlayer != null){
            mVideoPlayer.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoPlayer() {
        if(mVideoPlayer != null){
            mVideoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void draw(HomeSection section) {
    }


    /**
     * An empty mBgColor leaves the background unchanged. setBackgroundColor is skipped when the
     * current ColorDrawable already holds the parsed color.
     */
    private void setBackground(HomeSectionBody body){
        if (!TextUtils.isEmpty(body.mBgColor)) {
            // An mBgColor that Color.parseColor rejects leaves the background as it was.
            int color;
            try {
                color = Color.parseColor(body.mBgColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            if(getBackground() != null && getBackground() instanceof  ColorDrawable){
                if( ((ColorDrawable) getBackground()).getColor() != color){
                    setBackgroundColor(color);
                }
            }else {
                setBackgroundColor(color);
            }
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * Runs a SKU's action with an empty third argument.
     */
    private void handleAction(HomeAction action) {
        HomeThemeItemClick.handleAction(getContext(), action, "");
    }

    /**
     * Falls back to the whole card's measured size when there is no player view; getVideoHeight
     * does the same for height.
     */
    @Override
    public int getVideoWidth() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredWidth();
        }
        return getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredHeight();
        }
        return getMeasuredHeight();
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer != null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    @Override
    public void autoPlay() {
        checkVideoAutoPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoPlay();
    }
}
