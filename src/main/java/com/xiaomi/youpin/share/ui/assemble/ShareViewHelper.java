/*
 * Builds and runs a share sheet inside a host Activity. It inflates the layout and binds views,
 * wires channel buttons to click listeners supplied by the caller, fills either a product poster
 * or a rating poster, snapshots the chosen poster view into a bitmap, and plays the slide and fade
 * animations. A caller builds it with the Activity and calls loadView. It then registers
 * listeners, picks the poster view with setNormalPoster or setRatePoster, fills it, calls ready,
 * and finally calls show, showPoster or showRatePoster. The inner AnimWarpper holds the ready flag
 * and the playing state; channel clicks and show/hide requests are dropped until ready() has run
 * and while an animation plays, and the end of a hide animation finishes the Activity. Exposure
 * records go through the share dependency, using the spmB and pageName that shareWindowStat
 * captures.
 */
package com.xiaomi.youpin.share.ui.assemble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.youpin.common.base.AsyncCallback;
import com.xiaomi.youpin.common.base.YouPinError;
import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareObject;
import com.xiaomi.youpin.share.ShareUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.model.PosterData;
import com.xiaomi.youpin.share.model.RatePosterData;
import com.xiaomi.yp_ui.utils.YouPinImageUtils;
import com.xiaomi.yp_ui.widget.CommonLoadingView;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.YPDSource;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

import java.util.concurrent.atomic.AtomicInteger;

class ShareViewHelper {

    private static final String TAG = "ShareViewHelper";
    /**
     * Only loadView checks this for null; every other method dereferences it or views found
     * through it.
     */
    private final Activity activity;
    private RelativeLayout rlShareBox;
    private RelativeLayout rlSharePosterHolder;
    private View vBackgroundLayer;

    private ImageView vQRCode;
    private YPDImageView vImg;
    private YPDImageView vSpBg;
    private YPDImageView vRateSpBg;

    private TextView vTitle;
    private TextView vDesc;
    private TextView vTag;
    private TextView tvRmbIcon;
    private TextView vPrice;
    private TextView vPriceMore;
    private TextView tvQrDes;

    private ImageView ivWeChat;
    private ImageView ivWeChatCircle;
    private ImageView ivWeibo;
    private ImageView ivPoster;
    private ImageView ivCopyLink;
    private ImageView ivGoodses;
    private ImageView ivRatePosteScore;
    private TextView tvCopyLinkTxt;
    private TextView tvTitle;
    private TextView tvRatePosteTitle;
    private TextView tvRatePosteScore;
    private TextView tvRatePosterPrice;
    private TextView tvRatePosterDes;

    private RelativeLayout rlRatePostHodler;
    private YPDImageView sdRatePosterAvatar;
    private YPDImageView sdRatePosterImage;
    private ImageView imRatePosterQr;

    private RelativeLayout rlPosterContent;
    private CommonLoadingView loading;
    private AnimWarpper animWarpper;
    /**
     * Set from the Intent in obtainType, and forced to true by showPoster and showRatePoster.
     * While it is true, background taps do not close the sheet, and animOut slides the poster out
     * and waits for it before finishing.
     */
    private boolean isShareWithPoster;
    /**
     * The view that getBitmap snapshots and that the poster animations move. It stays null until
     * setNormalPoster or setRatePoster runs, so those must come before loadPoster, showPoster,
     * showRatePoster, hide or any bitmap call.
     */
    private View poster;
    private RelativeLayout rlBoxPoster;
    private RelativeLayout rlGoodses;
    private RelativeLayout rlBoxWeChat;
    private RelativeLayout rlBoxWeChatCircle;
    private RelativeLayout rlBoxWeibo;
    private RelativeLayout rlBoxCopyLink;
    private LinearLayout llPropertyGroup;
    private View vShreHolder;

    private RelativeLayout rvFissileLayout;
    private LinearLayout llFissileJump;
    private TextView tvFissileDes;


    /**
     * The button handlers built in initView read these fields at click time, so the setters may be
     * called before or after loadView. A null listener makes the matching click do nothing.
     */
    private View.OnClickListener listenerWeChat;
    private View.OnClickListener listenerWeChatCircle;
    private View.OnClickListener listenerWeibo;
    private View.OnClickListener listenerPoster;
    /**
     * Only used after animPosterIn has turned the copy-link button into a save button.
     */
    private View.OnClickListener listenerSave;
    private View.OnClickListener listenerClose;
    private View.OnClickListener listenerGoods;
    private View.OnClickListener listenerCopyLink;
    /**
     * Captured by shareWindowStat and reused by posterStat. If shareWindowStat never stored
     * non-empty values, posterStat logs and records nothing.
     */
    private String spmB;
    private String pageName;
    /**
     * The background height last computed by getRatePosterBitmap.
     */
    private int height;

    /**
     * Only stores the Activity; no view exists until loadView runs.
     */
    ShareViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * With a null Activity this returns before inflating, so every view field and animWarpper stay
     * null.
     */
    void loadView() {
        if (this.activity == null) {
            return;
        }
        // Zero enter/exit animations suppress the window transition, so the background fade and
        // the panel slide are the only motion.
        this.activity.overridePendingTransition(0, 0);
        this.activity.setContentView(R.layout.yp_share_assemble);
        // Created before initView because the delayed loading check and the click handlers that
        // initView registers read it.
        animWarpper = new AnimWarpper();
        initView();
    }

    /**
     * Opens the gate for show/hide and channel clicks and fades out the loading view.
     */
    void ready() {
        animWarpper.ready();
    }

    /**
     * 展示Share分享面板
     *
     * @param shareObject Share的相关数据
     */
    void freshView(ShareObject shareObject) {
        // Each check below sets its views' visibility and returns whether they ended up VISIBLE.
        checkTitle(shareObject);
        isFissileShow(shareObject);
        boolean hasPoster = checkPoster(shareObject);
        boolean hasGoodses = checkGoodses(shareObject);
        // Three cases. Neither poster nor goods visible hides the whole property group. Exactly
        // one visible raises the placeholder weight to 3 so the remaining item is laid out
        // differently. Both visible leaves the weight as inflated.
        if (!hasPoster & !hasGoodses) {
            llPropertyGroup.setVisibility(View.GONE);
        } else if (!(hasPoster & hasGoodses)) {
            // The cast requires the placeholder's parent to be a LinearLayout. The weight is
            // changed on the existing params object in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vShreHolder.getLayoutParams();
            layoutParams.weight = 3;
        }
    }

    /**
     * Sets VISIBLE or GONE, which replaces any INVISIBLE that obtainType or hidePosterChannel set
     * earlier.
     */
    private boolean checkPoster(ShareObject shareObject) {
        if (shareObject.isShowPoster()) {
            rlBoxPoster.setVisibility(View.VISIBLE);
        } else {
            rlBoxPoster.setVisibility(View.GONE);
        }
        return rlBoxPoster.getVisibility() == View.VISIBLE;
    }

    /**
     * The goods box shows only for a non-empty value other than "0": "3" shows it, while null, ""
     * or "0" hide it.
     */
    private boolean checkGoodses(ShareObject shareObject) {
        String goodses = shareObject.getGoodses();
        if (!TextUtils.isEmpty(goodses) && !"0".equals(goodses)) {
            rlGoodses.setVisibility(View.VISIBLE);
        } else {
            rlGoodses.setVisibility(View.GONE);
        }
        return rlGoodses.getVisibility() == View.VISIBLE;
    }

    /**
     * With an empty window title, the title set by obtainType or the layout stays.
     */
    private void checkTitle(ShareObject shareObject) {
        if (shareObject != null && !TextUtils.isEmpty(shareObject.getWindowTitle())) {
            tvTitle.setText(shareObject.getWindowTitle());
        }
    }

    /**
     * 宝贝裂变按钮显示
     *
     * @param shareObject Share的相关数据
     */
    private void isFissileShow(ShareObject shareObject) {
        // Shows the fissile banner only when both its URL and its text are non-empty; otherwise it
        // is hidden.
        if (shareObject != null && !TextUtils.isEmpty(shareObject.getRnFissileShareUrl()) && !TextUtils.isEmpty(shareObject.getRnFissileShareText())) {
            String gid = "";
            String url = shareObject.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Uri.getQueryParameter returns null when there is no gid parameter, and string
                // concatenation then yields "$Detail$_null".
                gid = uri.getQueryParameter("gid");
            }
            rvFissileLayout.setVisibility(View.VISIBLE);

            String rnFissileShareText = shareObject.getRnFissileShareText();
            String rnFissileShareUrl = shareObject.getRnFissileShareUrl();

            tvFissileDes.setText(rnFissileShareText);
            LogUtils.d(TAG, "text:" + rnFissileShareText);
            LogUtils.d(TAG, "url:" + rnFissileShareUrl);
            // This local spmB shadows the field and is used only for the touch record below. With
            // gid "123" it is "$Detail$_123", and v_spm is "$Detail$_123.resource.0".
            String spmB = "$Detail$_" + gid;
            String v_spm = "$Detail$_" + gid + ".resource.0";
            // An exposure record is added every time freshView runs with fissile data, not once
            // per window.
            YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord("$Detail$",
                    "resource", "u=" + rnFissileShareUrl,
                    v_spm);
            String finalMGid = gid;
            llFissileJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage("$Detail$", spmB,
                            "resource", "0",
                            "u=" + rnFissileShareUrl);
                    // The jump URL has its spm reference removed by ShareUtil before it is opened.
                    YouPinShareApi.getShareConfig().getShareDependency().openUrl(ShareUtil.removeSpmRef(rnFissileShareUrl));
                }
            });
        } else {
            rvFissileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before ready() or while another animation plays.
     */
    void show() {
        animWarpper.show();
    }

    /**
     * Visible with alpha 0, the poster takes part in layout while staying unseen until an entrance
     * animation sets alpha back to 1.
     */
    void loadPoster() {
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(0);
    }

    /**
     * The flag is set before animating, so from now on background taps are ignored and hide uses
     * the poster slide-out.
     */
    void showPoster() {
        isShareWithPoster = true;
        rvFissileLayout.setVisibility(View.GONE);
        animWarpper.showPoster();
        posterStat();
    }

    boolean hasPosterShow() {
        return isShareWithPoster;
    }

    /**
     * Resets the ready flag, which also blocks show/hide and channel clicks until ready() runs
     * again. The loader appears only if ready() has not been called within 200 ms, so quick loads
     * never flash the spinner.
     */
    void showLoading() {
        animWarpper.isReady = false;
        loading.postDelayed(() -> {
            if (!animWarpper.isReady()) {
                loading.setVisibility(View.VISIBLE);
                loading.startAnimation();
            }
        }, 200);
    }

    void hide() {
        animWarpper.hide();
    }

    /**
     * After 200 ms, forces ready (which also fades the loader) and then requests hide. The hide is
     * still skipped if an animation happens to be playing at that moment.
     */
    void hideForce() {
        poster.postDelayed(() -> {
            animWarpper.ready();
            animWarpper.hide();
        }, 200);
    }

    /**
     * Null until setNormalPoster or setRatePoster has run.
     */
    View getPoster() {
        return poster;
    }

    void setOnWeChatChannelClickListener(View.OnClickListener listenerWeChat) {
        this.listenerWeChat = listenerWeChat;
    }

    void setOnWeChatCircleChannelClickListener(View.OnClickListener listenerWeChatCircle) {
        this.listenerWeChatCircle = listenerWeChatCircle;
    }

    void setOnGoodsClickListener(View.OnClickListener onClickListener) {
        this.listenerGoods = onClickListener;
    }

    void setOnWeiboChannelClickListener(View.OnClickListener listenerWeibo) {
        this.listenerWeibo = listenerWeibo;
    }

    void setOnPosterChannelClickListener(View.OnClickListener listenerPoster) {
        this.listenerPoster = listenerPoster;
    }

    void setOnCopyLinkChannelClickListener(View.OnClickListener listenerCopyLink) {
        this.listenerCopyLink = listenerCopyLink;
    }

    void setOnSaveChannelClickListener(View.OnClickListener listenerSave) {
        this.listenerSave = listenerSave;
    }

    void setOnCloseClickListener(View.OnClickListener listenerClose) {
        this.listenerClose = listenerClose;
    }

    /**
     * The username and title are set first. If the image URL is empty, failure is reported and the
     * rating, images, price and QR code are left untouched; the callback is used without a null
     * check on that path.
     */
    void setRatePoster(RatePosterData ratePosterData, Bitmap bitmap,
                       AsyncCallback<Void, YouPinError> callback) {
        tvRatePosteTitle.setText(ratePosterData.getUsername());
        tvRatePosterDes.setText(ratePosterData.getTitle());
        String rate = ratePosterData.getRate();
        if (TextUtils.isEmpty(ratePosterData.getImage())) {
            callback.sendFailureMessage(new YouPinError(-1, "url为空"));
            return;
        }
        if (!TextUtils.isEmpty(rate)) {
            // Float.valueOf truncates: "4.8" gives 4 and "5.0" gives 5. Any other rating leaves
            // the score text and icon as they were, and a non-numeric string throws
            // NumberFormatException.
            int mRate = Float.valueOf(rate).intValue();
            if (mRate == 4) {
                tvRatePosteScore.setText("四星好评商品");
                ivRatePosteScore.setImageResource(R.drawable.yp_share_rateposter_rate_4);
            } else if (mRate == 5) {
                tvRatePosteScore.setText("五星好评商品");
                ivRatePosteScore.setImageResource(R.drawable.yp_share_rateposter_rate_5);
            }
        }
        // The product image and the avatar share one counter, so the callback fires once for the
        // pair if each loader reports once. Success, success: the counter goes 0→1→2, and only the
        // second call sees 1 and reports success. Success then failure: the failure sees 1 and
        // reports it. Failure first: the counter drops to -1, so a later success sees -1 and a
        // later failure also sees -1, and neither reports.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        YPDImageLoader.newBuilder()
                .setUrl(YouPinImageUtils.filterUrl(ratePosterData.getImage()))
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setYPDImageView(sdRatePosterImage)
                .setImageLoadCallback(new YPDSource.ImageLoadCallback() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadSuccess(Object size) {
                        if (atomicInteger.getAndIncrement() == 1) {
                            if (callback != null) {
                                callback.sendSuccessMessage(null);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailure(Exception throwable) {
                        if (atomicInteger.getAndDecrement() > -1) {
                            if (callback != null) {
                                callback.sendFailureMessage(new YouPinError(-1, throwable.getMessage()));
                            }
                        }
                    }

                    @Override
                    public void onLoadProgress(float progress, float total) {

                    }
                })
                .build().loadImage();

        YPDImageLoader.newBuilder()
                .setUrl(ratePosterData.getUserPhoto())
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setYPDImageView(sdRatePosterAvatar)
                .setImageLoadCallback(new YPDSource.ImageLoadCallback() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadSuccess(Object size) {
                        if (atomicInteger.getAndIncrement() == 1) {
                            if (callback != null) {
                                callback.sendSuccessMessage(null);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailure(Exception throwable) {

                        if (atomicInteger.getAndDecrement() > -1) {
                            if (callback != null) {
                                callback.sendFailureMessage(new YouPinError(-1, throwable.getMessage()));
                            }
                        }
                    }

                    @Override
                    public void onLoadProgress(float progress, float total) {

                    }
                })
                .build().loadImage();
        // parseFloat throws on a non-numeric price. A negative price leaves the price text
        // unchanged.
        if (!TextUtils.isEmpty(ratePosterData.getPrice())) {
            SpannableStringBuilder spannableStringBuilder;
            float price = Float.parseFloat(ratePosterData.getPrice());
            if (price >= 0) {
                String s = ShareUtil.getFormatPrice(price);
                spannableStringBuilder = new SpannableStringBuilder("￥" + s);
                // Despite its name, padding is a pixel text size: 12 dp, or 36 px at density 3.
                // The span applies it only to the first character, the "￥" sign.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        activity.getResources().getDisplayMetrics());
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(padding), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvRatePosterPrice.setText(spannableStringBuilder);
            }
        }
        // The QR bitmap is set right away, before either image load reports.
        imRatePosterQr.setImageBitmap(bitmap);
    }

    /**
     * 通过PosterData填充海报数据
     *
     * @param posterData PosterData为公用的海报创建资源
     * @param imgUrl     背景图Url
     * @param bitmap     渲染好的二维码bitmap
     * @param callback   回调回来的回调
     */
    void setPoster(PosterData posterData, String imgUrl, Bitmap bitmap,
                   final AsyncCallback<Void, YouPinError> callback) {
        // The text fields are filled synchronously. The callback is driven only by the single main
        // image load, once per success or failure report.
        vTitle.setText(posterData.title);
        vDesc.setText(posterData.desc);
        if (TextUtils.isEmpty(posterData.tag)) {
            vTag.setVisibility(View.GONE);
        } else {
            vTag.setVisibility(View.VISIBLE);
            vTag.setText(posterData.tag);
        }
        // A price of 0 or below hides both the price and the RMB icon. The other branch only sets
        // text and does not change visibility.
        if (posterData.price > 0) {
            vPrice.setText(ShareUtil.getFormatPrice(posterData.price));
        } else {
            vPrice.setVisibility(View.GONE);
            tvRmbIcon.setVisibility(View.GONE);
        }
        vPriceMore.setVisibility(posterData.hasPriceMore ? View.VISIBLE : View.GONE);
        YPDImageLoader.newBuilder()
                .setYPDImageView(vImg)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUrl(imgUrl)
                .setImageLoadCallback(new YPDSource.ImageLoadCallback() {

                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadSuccess(Object size) {
                        if (callback != null) {
                            callback.sendSuccessMessage(null);
                        }
                    }

                    @Override
                    public void onLoadFailure(Exception throwable) {
                        if (callback != null) {
                            callback.sendFailureMessage(new YouPinError(-1, throwable.getMessage()));
                        }
                    }

                    @Override
                    public void onLoadProgress(float progress, float total) {

                    }
                })
                .build().loadImage();
        vQRCode.setImageBitmap(bitmap);
    }

    /**
     * The snapshot is taken before this call requests the rounded background for vSpBg, so the
     * bitmap shows whatever vSpBg held when it was captured. It may be null. The radius is 10 dp,
     * for example 30 px at density 3.
     */
    Bitmap getPosterBitmap() {
        Bitmap bitmap = getBitmap();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        YPDImageLoader.newBuilder()
                .setYPDImageView(vSpBg)
                .setCornersRadii(radius, radius, radius, radius)
                .setScaleType(ImageView.ScaleType.FIT_XY).setResID(R.drawable.yp_share_poster_bg)
                .build().loadImage();
        return bitmap;
    }

    /**
     * As with getPosterBitmap, the capture comes first; the background load and the resize below
     * change the on-screen view after it.
     */
    Bitmap getRatePosterBitmap() {
        Bitmap bitmap = getBitmap();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        YPDImageLoader.newBuilder()
                .setYPDImageView(vRateSpBg)
                .setCornersRadii(radius, radius, radius, radius)
                .setScaleType(ImageView.ScaleType.FIT_XY).setResID(R.drawable.yp_share_normal_rateposter_bg)
                .build().loadImage();
        // The height rule keeps the background at least 20 dp below the bottom of the QR
        // description. For example, at density 3 bgRadius is 60 px; with a holder height of 900
        // and a tvQrDes bottom of 880, dValue is 20, so height becomes 900 + 40 = 940.
        float bgRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vRateSpBg.getLayoutParams();
        int dValue = rlRatePostHodler.getHeight() - tvQrDes.getBottom();
        height = rlRatePostHodler.getHeight();
        if (dValue < bgRadius) {
            // Compound assignment narrows the float sum back to int.
            height += (bgRadius - dValue);
        }
        layoutParams.height = height;
        vRateSpBg.setLayoutParams(layoutParams);
        return bitmap;
    }

    /**
     * Captures the poster's current drawing through the View drawing cache. It returns null when
     * the view produces no cache, for example when it has not been laid out.
     */
    private Bitmap getBitmap() {
        // 开启drawingCache，次开启可以理解为poster画到一块缓存区上，以后getDrawingCache都是从这块缓冲区来的。
        poster.setDrawingCacheEnabled(true);
        /*
         * buildDrawingCache()只是一个动作，也就是说poster在调用这个方法时，
         * 就把当前正在显示的图像存在了单独的缓冲区里，（该功能会消耗大量内存！！！）
         */
        poster.buildDrawingCache(true);
        // getDrawingCache是把缓冲区里的东西拷贝一份过来
        Bitmap mask = poster.getDrawingCache();
        if (mask == null) {
            return null;
        }
        Bitmap layer = Bitmap.createBitmap(mask);
        Canvas canvas = new Canvas(layer);
        // Filling white and then drawing the cache on top turns transparent areas of the poster
        // white in the result.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mask, 0, 0, new Paint());
        // The cache is switched off only after its pixels have been drawn into the returned
        // bitmap.
        poster.setDrawingCacheEnabled(false);
        return layer;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 关闭
        vBackgroundLayer = activity.findViewById(R.id.yp_share_background);
        // The background view also gets the listener at yp_share_background below. A view keeps a
        // single click listener, so that later one is what runs on background taps.
        vBackgroundLayer.setOnClickListener(v -> {
            if (!isShareWithPoster) {
                animWarpper.hide();
            }
        });
        rlSharePosterHolder = activity.findViewById(R.id.yp_share_poster_holder);
        ViewGroup.LayoutParams layoutParams = rlSharePosterHolder.getLayoutParams();
        // The poster holder gets a fixed width while its height follows its content, so snapshot
        // height depends on what was filled in.
        layoutParams.width = ConvertUtils.dp360_2px(260);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlSharePosterHolder.setLayoutParams(layoutParams);

        rlPosterContent = activity.findViewById(R.id.rl_poster_content);
        ViewGroup.LayoutParams lp = rlPosterContent.getLayoutParams();
        lp.height = ConvertUtils.dp360_2px(42);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlPosterContent.setLayoutParams(lp);

        vImg = activity.findViewById(R.id.yp_share_poster_img);
        vSpBg = activity.findViewById(R.id.yp_share_poster_sp_bg);
        ViewGroup.LayoutParams lc = vSpBg.getLayoutParams();
        lc.height = ConvertUtils.dp360_2px(420);
        vSpBg.setLayoutParams(lc);
        vRateSpBg = activity.findViewById(R.id.yp_share_rateposter_sp_bg);
        vQRCode = activity.findViewById(R.id.yp_share_poster_qrcode);
        vTitle = activity.findViewById(R.id.yp_share_poster_title);
        vDesc = activity.findViewById(R.id.yp_share_poster_title_sub);
        tvRmbIcon = activity.findViewById(R.id.yp_share_rmb_icon);
        vPrice = activity.findViewById(R.id.yp_share_rmb_price);
        vPriceMore = activity.findViewById(R.id.yp_share_rmb_pricemore);
        vTag = activity.findViewById(R.id.yp_share_rmb_price_label);
        tvQrDes = activity.findViewById(R.id.yp_share_rateposter_qr_des);

        rlShareBox = activity.findViewById(R.id.yp_share_box);
        tvTitle = activity.findViewById(R.id.yp_share_title);
        // 关闭
        activity.findViewById(R.id.yp_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerClose != null) {
                    listenerClose.onClick(v);
                }
            }
        });
        // 点击背景关闭
        activity.findViewById(R.id.yp_share_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShareWithPoster && listenerClose != null) {
                    listenerClose.onClick(v);
                }
            }
        });
        rlBoxWeChat = activity.findViewById(R.id.rl_yp_share_box_wechat);
        rlBoxWeChatCircle = activity.findViewById(R.id.rl_yp_share_box_wechat_circle);

        // Hidden channels are skipped by shareWindowStat, which only records VISIBLE boxes.
        if (!YouPinShareApi.getShareConfig().isEnableWxShare()) {
            rlBoxWeChat.setVisibility(View.GONE);
            rlBoxWeChatCircle.setVisibility(View.GONE);
        }

        rlBoxWeibo = activity.findViewById(R.id.rl_yp_share_box_weibo);
        if (!YouPinShareApi.getShareConfig().isEnableWeiboShare()) {
            rlBoxWeibo.setVisibility(View.GONE);
        }

        rlBoxPoster = activity.findViewById(R.id.rl_yp_share_box_poster);
        rlBoxCopyLink = activity.findViewById(R.id.rl_yp_share_box_copy_link);
        ivWeChat = activity.findViewById(R.id.yp_share_box_wechat);
        ivWeChatCircle = activity.findViewById(R.id.yp_share_box_wechat_circle);
        ivWeibo = activity.findViewById(R.id.yp_share_box_weibo);
        ivPoster = activity.findViewById(R.id.yp_share_box_poster);
        ivCopyLink = activity.findViewById(R.id.yp_share_box_copy_link);
        tvCopyLinkTxt = activity.findViewById(R.id.yp_share_box_copy_link_txt);
        ivGoodses = activity.findViewById(R.id.rl_yp_share_goodses_icon);
        rlGoodses = activity.findViewById(R.id.rl_yp_share_goodses);
        vShreHolder = activity.findViewById(R.id.yp_share_box_placeholder);
        rvFissileLayout = activity.findViewById(R.id.yp_share_fissile_layout);
        // An empty listener still makes the layout clickable, so taps on it are consumed here
        // instead of reaching views underneath.
        rvFissileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        llFissileJump = activity.findViewById(R.id.yp_share_fissile_jump_group);
        tvFissileDes = activity.findViewById(R.id.yp_share_fissile_des);

        // Each channel button checks the same gate: ready, not animating, and a listener present.
        ivWeChat.setOnClickListener(v -> {
            if (animWarpper.isReady() && !animWarpper.isPlaying() && listenerWeChat != null) {
                listenerWeChat.onClick(v);
            }
        });
        // Unlike the other channels, goods starts the hide animation, which finishes the Activity
        // when it ends, before calling its listener.
        ivGoodses.setOnClickListener(v -> {
            if (animWarpper.isReady() && !animWarpper.isPlaying() && listenerGoods != null) {
                animWarpper.hide();
                listenerGoods.onClick(v);
            }
        });

        llPropertyGroup = activity.findViewById(R.id.yp_share_property_group);
        rlRatePostHodler = activity.findViewById(R.id.yp_share_rateposter_holder);
        ViewGroup.LayoutParams laywretParm = rlRatePostHodler.getLayoutParams();
        laywretParm.width = ConvertUtils.dp360_2px(260);
        laywretParm.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlRatePostHodler.setLayoutParams(laywretParm);

        sdRatePosterAvatar = activity.findViewById(R.id.yp_share_rateposter_avatar);
        tvRatePosteTitle = activity.findViewById(R.id.yp_share_rateposter_title);
        tvRatePosteScore = activity.findViewById(R.id.yp_share_rateposter_score);
        ivRatePosteScore = activity.findViewById(R.id.yp_share_rateposter_score_img);
        sdRatePosterImage = activity.findViewById(R.id.yp_share_rateposter_im_sd);
        tvRatePosterPrice = activity.findViewById(R.id.yp_share_rateposter_price_tv);
        tvRatePosterDes = activity.findViewById(R.id.yp_share_rateposter_des_tv);
        imRatePosterQr = activity.findViewById(R.id.yp_share_rateposter_qrcide_im);

        ivWeChatCircle.setOnClickListener(v -> {
            if (animWarpper.isReady() && !animWarpper.isPlaying() && listenerWeChatCircle != null) {
                listenerWeChatCircle.onClick(v);
            }
        });
        ivWeibo.setOnClickListener(v -> {
            if (animWarpper.isReady() && !animWarpper.isPlaying() && listenerWeibo != null) {
                listenerWeibo.onClick(v);
            }
        });
        ivPoster.setOnClickListener(v -> {
            if (animWarpper.isReady() && !animWarpper.isPlaying() && listenerPoster != null) {
                listenerPoster.onClick(v);
            }
        });
        ivCopyLink.setOnClickListener(v -> {
            if (animWarpper.isReady() && !animWarpper.isPlaying() && listenerCopyLink != null) {
                listenerCopyLink.onClick(v);
            }
        });
        loading = activity.findViewById(R.id.yp_share_loading);
        loading.setBackground(null);
        // Same 200 ms delayed loader as showLoading; ready() called in time suppresses it.
        loading.postDelayed(() -> {
            if (!animWarpper.isReady()) {
                loading.setVisibility(View.VISIBLE);
                loading.startAnimation();
            }
        }, 200);
        // obtainType must run after every view above is bound, because it changes their
        // visibility.
        obtainType();
        animShowBackground();
    }

    /**
     * 获取类型
     */
    private void obtainType() {
        // In poster mode the poster box becomes INVISIBLE, keeping its slot in the row, and
        // copy-link and fissile are removed. Without a "poster" parcelable the poster box is also
        // made INVISIBLE. A later freshView call resets the poster box to VISIBLE or GONE.
        Intent intent = activity.getIntent();
        isShareWithPoster = intent.getBooleanExtra("isShareWithPoster", false);
        if (isShareWithPoster) {
            tvTitle.setText("分享海报给好友");
            rlBoxPoster.setVisibility(View.INVISIBLE);
            rlBoxCopyLink.setVisibility(View.GONE);
            rvFissileLayout.setVisibility(View.GONE);
        } else {
            //分享链接给好友
            tvTitle.setText("分享给好友");
        }
        if (intent.getParcelableExtra("poster") == null) {
            hidePosterChannel();
        }
    }

    /**
     * Switches the sheet to the rating poster: the flag is set, the normal poster and the
     * copy-link item are hidden, and an empty title falls back to "分享给好友". ratePosterIn moves the
     * poster field, so setRatePoster() must have run first.
     */
    void showRatePoster(String title) {
        isShareWithPoster = true;
        llPropertyGroup.setVisibility(View.GONE);
        rlSharePosterHolder.setVisibility(View.GONE);
        rlRatePostHodler.setVisibility(View.VISIBLE);
        tvCopyLinkTxt.setVisibility(View.GONE);
        rlBoxCopyLink.setVisibility(View.GONE);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("分享给好友");
        } else {
            tvTitle.setText(title);
        }
        animWarpper.showRatePoster();
    }

    /**
     * INVISIBLE rather than GONE keeps the remaining channel buttons in their positions.
     */
    private void hidePosterChannel() {
        rlBoxPoster.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects the normal poster holder as the target for snapshots and animations.
     */
    void setNormalPoster() {
        poster = rlSharePosterHolder;
    }

    boolean isGoodsVisible() {
        return rlGoodses.getVisibility() == View.VISIBLE;
    }

    /**
     * Selects the rating poster holder as the target for snapshots and animations.
     */
    void setRatePoster() {
        poster = rlRatePostHodler;
    }

    /**
     * Keeps one animation state. Every entry point returns unless the sheet is ready and idle,
     * then marks showing or hiding and attaches itself to the returned animation. Its end callback
     * finishes the Activity after a hide and always returns the state to statusOver.
     */
    private class AnimWarpper implements Animation.AnimationListener {

        /**
         * 未在动画中
         */
        static final int statusOver = 0;
        /**
         * 动画进入中
         */
        static final int statusPlayingShow = 1;
        /**
         * 动画退出中
         */
        static final int statusPlayingHide = -1;
        private int statusCur = statusOver;
        private boolean isReady = false;

        boolean isPlaying() {
            return statusCur == statusPlayingShow || statusCur == statusPlayingHide;
        }

        void show() {
            if (!isReady || isPlaying()) {
                return;
            }
            statusCur = statusPlayingShow;
            animIn().setAnimationListener(this);
        }

        void showPoster() {
            if (!isReady || isPlaying()) {
                return;
            }
            statusCur = statusPlayingShow;
            animPosterIn().setAnimationListener(this);
        }

        void showRatePoster() {
            if (!isReady || isPlaying()) {
                return;
            }
            statusCur = statusPlayingShow;
            ratePosterIn().setAnimationListener(this);
        }

        void hide() {
            if (!isReady || isPlaying()) {
                return;
            }
            statusCur = statusPlayingHide;
            animOut().setAnimationListener(this);
        }

        /**
         * Also called by hideForce. It stops the spinner if it is running, starts a 200 ms fade on
         * the loader and sets it GONE.
         */
        void ready() {
            isReady = true;
            if (loading.isAnimationLoading()) {
                loading.stopAnimation();
            }
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator());
            loading.startAnimation(animation);
            loading.setVisibility(View.GONE);
        }

        boolean isReady() {
            return isReady;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only an exit animation closes the screen; entrance ends just clear the playing
            // state.
            if (statusCur == statusPlayingHide) {
                activity.finish();
            }
            statusCur = statusOver;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The panel slides up over 200 ms while the poster rises from 1.2 parent heights below over
     * 400 ms. The panel's animation is returned, so the playing state clears after 200 ms while
     * the poster is still moving.
     */
    private Animation ratePosterIn() {
        Animation animation = animIn();
        TranslateAnimation animationPoster =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animationPoster.setDuration(400);
        animationPoster.setInterpolator(new DecelerateInterpolator());
        poster.startAnimation(animationPoster);
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(1);
        animationPoster.setFillAfter(true);
        return animation;
    }

    /**
     * A 200 ms fade-in of the dim background layer.
     */
    private void animShowBackground() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        vBackgroundLayer.startAnimation(animation);
        vBackgroundLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the share box up from one of its own heights below, over 200 ms.
     */
    private Animation animIn() {
        TranslateAnimation animationBox =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationBox.setDuration(200);
        animationBox.setInterpolator(new DecelerateInterpolator());
        rlShareBox.startAnimation(animationBox);
        rlShareBox.setVisibility(View.VISIBLE);
        return animationBox;
    }

    /**
     * Runs in two stages. The box slides down out of view over 200 ms, with fill-after holding it
     * there. When that ends, the copy-link button becomes a save button and the poster rises from
     * one parent height below over 300 ms while the box slides back up over 400 ms. Returning the
     * 400 ms animation keeps clicks blocked through both stages, about 600 ms in all.
     */
    private Animation animPosterIn() {
        TranslateAnimation animationBox =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        animationBox.setDuration(200);
        animationBox.setInterpolator(new DecelerateInterpolator());
        animationBox.setFillAfter(true);
        TranslateAnimation animationPoster =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animationPoster.setDuration(300);
        animationPoster.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation animationBoxItem =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationBoxItem.setDuration(400);
        animationBoxItem.setInterpolator(new DecelerateInterpolator());
        animationBoxItem.setFillAfter(true);
        animationBox.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivCopyLink.setImageResource(R.drawable.yp_share_v2d11_save_selector);
                // The copy-link button's listener is replaced, so from here on it calls
                // listenerSave instead of listenerCopyLink.
                ivCopyLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animWarpper.isReady() && !animWarpper.isPlaying()
                                && listenerSave != null) {
                            listenerSave.onClick(v);
                        }
                    }
                });
                tvCopyLinkTxt.setText("保存本地");
                llPropertyGroup.setVisibility(View.GONE);
                rlRatePostHodler.setVisibility(View.GONE);
                rlBoxCopyLink.setVisibility(View.VISIBLE);
                tvTitle.setText("分享海报给好友");
                poster.setVisibility(View.VISIBLE);
                poster.setAlpha(1);
                poster.startAnimation(animationPoster);
                rlShareBox.startAnimation(animationBoxItem);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rlShareBox.startAnimation(animationBox);
        return animationBoxItem;
    }

    /**
     * The background fades and the box slides down, both over 400 ms. The returned animation
     * decides when the Activity finishes: the background fade (400 ms) normally, or in poster mode
     * the poster slide (180 ms delay + 400 ms = 580 ms).
     */
    private Animation animOut() {
        AlphaAnimation animationBg = new AlphaAnimation(1, 0);
        animationBg.setDuration(400);
        animationBg.setInterpolator(new DecelerateInterpolator());
        animationBg.setFillAfter(true);
        TranslateAnimation animationBox =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animationBox.setDuration(400);
        animationBox.setInterpolator(new DecelerateInterpolator());
        animationBox.setFillAfter(true);

        Animation anim = animationBg;
        if (isShareWithPoster) {
            anim = animPosterOut();
            // 海报滑出带有延迟，背景淡出同样延迟，避免闪现
            animationBg.setStartOffset(anim.getStartOffset());
        }

        vBackgroundLayer.startAnimation(animationBg);
        vBackgroundLayer.setVisibility(View.GONE);

        rlShareBox.startAnimation(animationBox);
        rlShareBox.setVisibility(View.GONE);
        return anim;
    }

    /**
     * Slides the poster from its place to 1.2 parent heights below over 400 ms after a 180 ms
     * delay; fill-after keeps it off-screen.
     */
    private Animation animPosterOut() {
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.2f);
        translateAnimation.setDuration(400);
        translateAnimation.setStartOffset(180);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        poster.startAnimation(translateAnimation);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * 局部曝光展示
     *
     * @param shareObject Share的相关数据
     */
    void shareWindowStat(ShareObject shareObject) {
        if (shareObject == null) {
            LogUtils.e(TAG, "shareObject为null");
            return;
        }
        spmB = shareObject.getSpmB();
        pageName = shareObject.getPageName();

        if (TextUtils.isEmpty(spmB) | TextUtils.isEmpty(pageName)) {
            LogUtils.e(TAG, "spmB or pageName 为null");
            return;
        }

        int index = 0;
        String key = spmB + ".share_pop_shut.0";
        YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_shut", "",
                key);
        if (rlBoxWeChat.getVisibility() == View.VISIBLE) {
            key = spmB + ".share_pop_wechat." + (++index);
            YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_wechat", "",
                    key);
        }
        if (rlBoxWeChatCircle.getVisibility() == View.VISIBLE) {
            key = spmB + ".share_pop_moments." + (++index);
            YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_moments", "",
                    key);
        }
        if (rlBoxWeibo.getVisibility() == View.VISIBLE) {
            key = spmB + ".share_pop_weibo." + (++index);
            YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_weibo", "",
                    key);
        }
        if (rlBoxCopyLink.getVisibility() == View.VISIBLE) {
            key = spmB + ".share_pop_copy." + (++index);
            YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_copy", "",
                    key);
        }
        // Goods and poster are recorded only when their enclosing property group is visible,
        // whatever their own visibility.
        if (llPropertyGroup.getVisibility() == View.VISIBLE) {
            if (rlGoodses.getVisibility() == View.VISIBLE) {
                key = spmB + ".share_pop_choice." + (++index);
                YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_choice", "",
                        key);
            }
            if (rlBoxPoster.getVisibility() == View.VISIBLE) {
                key = spmB + ".share_pop_poster." + (++index);
                YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "share_pop_poster", "",
                        key);
            }
        }
    }

    /**
     * Records all five poster-mode items whatever their visibility, with fixed indexes: shut 0,
     * wechat 1, moments 2, weibo 3, save 4. Post-increment yields the current value, and the last
     * key uses index without incrementing.
     */
    private void posterStat() {
        if (TextUtils.isEmpty(spmB) | TextUtils.isEmpty(pageName)) {
            LogUtils.d(TAG, "spmB or pageName 为null");
            return;
        }
        int index = 0;
        String key = spmB + ".poster_pop_shut." + (index++);
        YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "poster_pop_shut", "",
                key);
        key = spmB + ".poster_pop_wechat." + (index++);
        YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "poster_pop_wechat", "",
                key);
        key = spmB + ".poster_pop_moments." + (index++);
        YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "poster_pop_moments", "",
                key);
        key = spmB + ".poster_pop_weibo." + (index++);
        YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "poster_pop_weibo", "",
                key);
        key = spmB + ".poster_pop_save." + (index);
        YouPinShareApi.getShareConfig().getShareDependency().addVisibleRecord(pageName, "poster_pop_save", "",
                key);
    }
}
