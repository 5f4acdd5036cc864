/*
 * Renders one home-feed row for a single product: a square media area on the left, and title,
 * brief, tags and price block(s) beside it. The media area shows a muted looping video, an
 * animated GIF or a static image. bind takes the first item of the section body. setupPriceView
 * then picks and inflates either the single or the double price stub by SKU count and assigns the
 * price TextView fields. bind then chooses GIF or image plus video, resolves button colors, and
 * fills prices through showProduct, showOneSku or showTwoSku, which read those fields, so
 * setupPriceView must run first on every bind. The video is started only on Wi-Fi and stays
 * visible only while playing or completed; autoPlay lets a caller repeat that check.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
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
 * 首页1列16版式：静音自动播放的1:1短视频(非必须)
 */
public class HomeListOneType16View extends LinearLayout implements IHomeItemView, IPlayerViewTag {
    /**
     * Passed to GifCallback as its tag when a GIF has to be loaded asynchronously.
     */
    public static final String TAG = "HomeListOneType16View";
    private View mLayoutLeft;
    private GifImageView mImage;
    /**
     * Sits over the image; its visibility is switched by hideVideoPlayer, showVideoPlayer and the
     * play-state listener set in checkVideoAutoPlay.
     */
    private VideoPlayer mVideoPlayer;
    private TextView mTitle;
    private TextView mBrief;

    private ViewStub mViewStubSinglePrice;
    /**
     * First item of the most recently bound section; the show methods, checkVideoAutoPlay and the
     * click listeners all read it, so they assume bind has already set it.
     */
    private HomeSectionItem item;
    /**
     * Single-price widgets, assigned by setupPriceView from the single stub; they stay null until
     * a bind with fewer than two SKUs.
     */
    private TextView mPriceQi;
    private TextView mPriceMarket;
    private TextView mPrice;
    private TextView mBtnTxt;
    /**
     * Right-hand column of the double-price block, assigned by setupPriceView when the item has
     * two or more SKUs.
     */
    private TextView mPriceQiRight;
    private TextView mPriceMarketRight;
    private TextView mPriceRight;
    private TextView mBtnTxtRight;
    /**
     * Left-hand column of the double-price block, assigned together with the right-hand column.
     */
    private TextView mPriceQiLeft;
    private TextView mPriceMarketLeft;
    private TextView mPriceLeft;
    private TextView mBtnTxtLeft;
    private ViewStub mViewStubDoublePrice;
    private View mLayoutPrice;

    private HomeProductTagImageHelper mTagImageHelper;// 产品标记的帮助类
    private ViewHelperProductTagArray mTagArrayHelper;// 产品标签的帮助类

    /**
     * Button background and text colors, reset to the defaults on each bind and replaced by the
     * section body's colors only when both parse.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    public HomeListOneType16View(Context context) {
        super(context);
        init(context);
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    /**
     * 控件初始化
     *
     * @param context
     */
    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.listitem_list_one_type16, this);

        View contentView = findViewById(R.id.layout_content);
        mLayoutLeft = findViewById(R.id.layout_list_one_type16_left);
        mImage = (GifImageView) findViewById(R.id.iv_list_one_type16);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        mTitle = (TextView) findViewById(R.id.viewhelper_big_tcp_title);
        mBrief = (TextView) findViewById(R.id.viewhelper_big_tcp_brief);
        mViewStubSinglePrice = (ViewStub) findViewById(R.id.viewstub_single_price);
        mViewStubDoublePrice = (ViewStub) findViewById(R.id.viewstub_double_price);
        mTagImageHelper = new HomeProductTagImageHelper(this);
        mTagArrayHelper = new ViewHelperProductTagArray(this);
        // 设置左侧布局的width 和height
        int width = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(8) * 2) / 2 - DensityUtil.dip2px(8);
        int height = width;

        // The left layout's existing parameters are changed in place, so the left area lays out as
        // a square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutLeft.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;

        // Gives the content layout 5dp rounded corners.
        RoundCornerUtils.setViewRoundCorner(contentView, DensityUtil.dip2px(5));
    }

    /**
     * Null, empty or one-element SKU lists take the single-price branch; two or more take the
     * double-price branch.
     */
    private void setupPriceView(HomeSectionItem item) {
        if (item != null) {
            //视图开始
            if (ArrayUtils.checkArrayEmpty(item.sku_info) || item.sku_info.size() < 2) {
                //单列价格(一般情况下显示为立即购买按钮)
                mViewStubDoublePrice.setVisibility(View.GONE);
                // Making a stub visible inflates it on first use, so the findViewById below can
                // find the inflated layout; on later binds the same call only toggles that
                // layout's visibility.
                mViewStubSinglePrice.setVisibility(View.VISIBLE);

                View layoutViewHelperPriceSingle = findViewById(R.id.layout_viewhelper_price_single);
                mLayoutPrice = layoutViewHelperPriceSingle.findViewById(R.id.layout_price);
                mPrice = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_price);
                mPrice.setTag(67108864, true);
                mPriceQi = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_price_qi);
                mPriceMarket = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_marketprice);
                mBtnTxt = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_action);

                // Left-aligns the price block inside its parent by editing its existing layout
                // parameters.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutPrice.getLayoutParams();
                params.gravity = Gravity.LEFT;

                FontUtils.bindPrice(mPrice);
                FontUtils.bindPrice(mPriceMarket);

            } else {
                // 双列价格
                mViewStubDoublePrice.setVisibility(View.VISIBLE);
                mViewStubSinglePrice.setVisibility(View.GONE);
                View layoutViewHelperPriceSingle = findViewById(R.id.layout_viewhelper_price_double);
                mPriceLeft = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_price_left);
                mPriceLeft.setTag(67108864, true);
                mPriceQiLeft = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_price_qi_left);
                mPriceMarketLeft = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_marketprice_left);
                mBtnTxtLeft = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_action_left);

                FontUtils.bindPrice(mPriceLeft);
                FontUtils.bindPrice(mPriceMarketLeft);

                mPriceRight = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_price_right);
                mPriceRight.setTag(67108864, true);
                mPriceQiRight = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_price_qi_right);
                mPriceMarketRight = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_viewhelper_marketprice_right);
                mBtnTxtRight = (TextView) layoutViewHelperPriceSingle.findViewById(R.id.tv_action_right);

                FontUtils.bindPrice(mPriceRight);
                FontUtils.bindPrice(mPriceMarketRight);
            }
            //视图后续开始
            //我只设置视频内容,是否需要播放,是否显示视频交给对应的绑定方法去处理
            if (!TextUtils.isEmpty(item.mVideoUrl)) {
                // The video is muted, looped, stretched to fill the square and put under auto
                // control; starting it is left to checkVideoAutoPlay.
                mVideoPlayer.setVideoPath(item.mVideoUrl, null);
                mVideoPlayer.setVolume(0);
                mVideoPlayer.setLoopPlay(true);
                mVideoPlayer.setStretchVideo(true);
                mVideoPlayer.setAutoControl(true);// 设置自动控制开关
            } else {
                //隐藏视频
                hideVideoPlayer();
            }
        }
    }

    @Override
    public void bind(HomeSection section, int pos, int size) {
        // Only the first item of the body is shown; an empty item list still applies the
        // background but leaves the rest of the row unchanged.
        HomeSectionBody body = section.mBody;
        if (body == null) {
            return;
        }
        setBackground(body);
        if (!ArrayUtils.checkArrayEmpty(body.mItems)) {
            item = body.mItems.get(0);
            //视图开始
            setupPriceView(item);
            //视图后续开始
            if (item != null) {
                // A GIF is used only when there is no video URL and a GIF URL exists. If an item
                // has both a video and a GIF, the image is loaded and checkVideoAutoPlay may start
                // the video over it.
                if (TextUtils.isEmpty(item.mVideoUrl) && !TextUtils.isEmpty(item.img_gif_url)) {
                    //没有视频,有GIF的时候显示GIF
                    showGif();
                } else {
                    showImg();
                    checkVideoAutoPlay();
                }
                mTitle.setText(!TextUtils.isEmpty(item.mProductName) ? item.mProductName : "");
                mBrief.setText(!TextUtils.isEmpty(item.mProductBrief) ? item.mProductBrief : "");
                // The colors are reset on every bind so a reused view does not keep the custom
                // colors of a section it showed earlier.
                mBtnColor = getResources().getColor(R.color.btn_buy_red);
                mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
                // Both colors must be present, and both are parsed before either is assigned, so
                // an unparseable value keeps the default pair intact instead of mixing one custom
                // and one default color.
                if (!TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
                    try {
                        int btnColor = Color.parseColor(section.mBody.btn_color);
                        int btnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
                        mBtnColor = btnColor;
                        mBtnTxtColor = btnTxtColor;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mTagImageHelper.bind(item);
                mTagArrayHelper.bind(item);
                // A tap anywhere on the row runs the item's own click handling.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performItemClick(item);
                    }
                });
                // One SKU goes to showOneSku and two or more to showTwoSku, which uses only the
                // first two; no SKUs goes to showProduct. This matches the stub setupPriceView
                // chose.
                if (!ArrayUtils.checkArrayEmpty(item.sku_info)) {
                    if (item.sku_info.size() == 1) {
                        showOneSku();
                    } else {
                        showTwoSku();
                    }
                } else {
                    showProduct();
                }
            }
        }
    }

    /**
     * Fills the single price block from the item itself. The button falls back to the text "立即购买"
     * and, like the row, runs the item click.
     */
    private void showProduct() {
        PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, item, mBtnColor);
        //立即购买按钮
        GradientDrawable btnDrawable = (GradientDrawable) mBtnTxt.getBackground();
        if (btnDrawable != null) {
            // mutate() gives this view its own drawable state, so recoloring it does not change
            // other views that share the same background resource.
            btnDrawable = (GradientDrawable) btnDrawable.mutate();
            btnDrawable.setColor(mBtnColor);
            mBtnTxt.setBackgroundDrawable(btnDrawable);
        }
        mBtnTxt.setTextColor(mBtnTxtColor);
        if (!TextUtils.isEmpty(item.mBtnTxt)) {
            mBtnTxt.setText(item.mBtnTxt);
        } else {
            mBtnTxt.setText("立即购买");
        }
        mBtnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(item);
            }
        });
    }

    /**
     * Uses the first two SKUs; any others are ignored. Both buttons share mBtnColor and
     * mBtnTxtColor, and each one opens its own SKU's action.
     */
    private void showTwoSku() {
        final SkuInfo leftSku = item.sku_info.get(0);
        final SkuInfo rightSku = item.sku_info.get(1);
        //立即购买按钮
        GradientDrawable leftDrawable = (GradientDrawable) mBtnTxtLeft.getBackground();
        GradientDrawable rightDrawable = (GradientDrawable) mBtnTxtRight.getBackground();
        if (leftDrawable != null) {
            leftDrawable = (GradientDrawable) leftDrawable.mutate();
            leftDrawable.setColor(mBtnColor);
            mBtnTxtLeft.setBackgroundDrawable(leftDrawable);
        }
        if (rightDrawable != null) {
            rightDrawable = (GradientDrawable) rightDrawable.mutate();
            rightDrawable.setColor(mBtnColor);
            mBtnTxtRight.setBackgroundDrawable(rightDrawable);
        }
        mBtnTxtLeft.setTextColor(mBtnTxtColor);
        mBtnTxtRight.setTextColor(mBtnTxtColor);

        PriceRegUtils.setHDPriceInfo(mPriceLeft, mPriceMarketLeft, mPriceQiLeft, leftSku, mBtnColor, false);
        if (!TextUtils.isEmpty(leftSku.btn_txt)) {
            mBtnTxtLeft.setText(leftSku.btn_txt);
        } else {
            mBtnTxtLeft.setText("立即购买");
        }
        mBtnTxtLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(leftSku.action);
            }
        });

        PriceRegUtils.setHDPriceInfo(mPriceRight, mPriceMarketRight, mPriceQiRight, rightSku, mBtnColor, false);
        if (!TextUtils.isEmpty(rightSku.btn_txt)) {
            mBtnTxtRight.setText(rightSku.btn_txt);
        } else {
            mBtnTxtRight.setText("立即购买");
        }
        mBtnTxtRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(rightSku.action);
            }
        });
    }

    /**
     * Works like showProduct, but the price and button text come from the only SKU, and the button
     * runs that SKU's action instead of the item click.
     */
    private void showOneSku() {
        final SkuInfo sku = item.sku_info.get(0);
        PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, sku, mBtnColor);
        GradientDrawable btnDrawable = (GradientDrawable) mBtnTxt.getBackground();
        if (btnDrawable != null) {
            btnDrawable = (GradientDrawable) btnDrawable.mutate();
            btnDrawable.setColor(mBtnColor);
            mBtnTxt.setBackgroundDrawable(btnDrawable);
        }
        mBtnTxt.setTextColor(mBtnTxtColor);
        if (!TextUtils.isEmpty(sku.btn_txt)) {
            mBtnTxt.setText(sku.btn_txt);
        } else {
            mBtnTxt.setText("立即购买");
        }
        mBtnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(sku.action);
            }
        });
    }

    /**
     * 显示图片
     */
    private void showImg() {
        // The same theme placeholder color is shown while the image loads and when loading fails.
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        GlideConfig config = new GlideConfig.Builder()
                .setPlaceHolder(placeHolder)
                .setErrorHolder(placeHolder)
                .build();
        PicUtil.getInstance().displayGifImage(item.mImageUrl, mImage, config);
    }

    /**
     * 显示Gif
     */
    private void showGif() {
        // A cached GIF drawable is looked up by this view's tag and the GIF URL. On a hit it
        // resumes from a stored positive play position, and if the seek fails it plays from the
        // start. On a miss the GIF is loaded asynchronously through GifCallback. The video player
        // is hidden in both cases.
        GifDrawable drawable = GifCacheHelper.getInstance().getDrawable(getTag(), item.img_gif_url);
        if (drawable != null) {
            int playPosition = GifCacheHelper.getInstance().getPlayPosition(item.img_gif_url);
            if (playPosition > 0) {
                try {
                    drawable.seekTo(playPosition);
                } catch (Exception e) {
                }
            }

            mImage.setImageDrawable(drawable);
            drawable.start();
        } else {
            GifCacheHelper.getInstance().loadAnimation(item.img_gif_url, new GifCallback(mImage, item.img_gif_url, TAG));
        }

        hideVideoPlayer();
    }

    /**
     * 设置背景颜色
     *
     * @param body
     */
    private void setBackground(HomeSectionBody body) {
        // An empty color leaves the background unchanged, and an unparseable one is logged and
        // ignored. The color is set only when the current ColorDrawable differs, which avoids
        // replacing the background each time the row is rebound with the same color.
        if (!TextUtils.isEmpty(body.mBgColor)) {
            int bgColor;
            try {
                bgColor = Color.parseColor(body.mBgColor);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                ColorDrawable cd = (ColorDrawable) getBackground();
                int nowColor = cd.getColor();
                if (nowColor != bgColor) {
                    setBackgroundColor(bgColor);
                }
            } else {
                setBackgroundColor(bgColor);
            }
        }

    }

    /**
     * 执行操作
     *
     * @param item
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);


    }

    /**
     * 跳转
     */
    private void handleAction(HomeAction action) {
        HomeThemeItemClick.handleAction(getContext(), action, "");
    }

    @Override
    public void draw(HomeSection section) {

    }

    /**
     * Reports the video player's screen position and measured size, falling back to this view's
     * measured size when there is no player.
     */
    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer != null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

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

    /**
     * Repeats the Wi-Fi and URL check against the item from the last bind.
     */
    @Override
    public void autoPlay() {
        checkVideoAutoPlay();
    }

    private void showVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * 检查Video是否可以自动播放
     */
    private void checkVideoAutoPlay() {
        // With no video URL or no Wi-Fi connection, the player is hidden and nothing starts.
        if (TextUtils.isEmpty(item.mVideoUrl) || !NetworkUtil.isWifiConnected(getContext())) {
            hideVideoPlayer();
            return;
        }
        // After start, the listener hides the player in every state except playing and completed,
        // so the image underneath shows while the video is not yet playing.
        mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // 只在状态3和7时显示播放器
                if (state == VideoPlayer.STATE_PLAYING || state == VideoPlayer.STATE_COMPLETED) {
                    showVideoPlayer();
                } else {
                    hideVideoPlayer();
                }
            }

            @Override
            public void onPlayModeChanged(int mode) {

            }
        });
        mVideoPlayer.setVisibility(View.VISIBLE);
        mVideoPlayer.start();
    }
}
