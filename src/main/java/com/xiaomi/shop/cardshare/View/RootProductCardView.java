/*
 * Base share card that frames a content body supplied by a subclass with a QR code area and a
 * poster download button. The constructor stores its inputs, then initView inflates the frame,
 * asks the subclass for the content view, creates the CardShareDialog and binds empty share data.
 * After that, getData requests share info. On success, parseData draws or loads the QR code, binds
 * the real share content, shows the card and calls onSuccess. Every failure path hides the card
 * and calls failed, which can happen synchronously inside the constructor when there is no network
 * or no goods data.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.mishop.MishopLruCache;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.base.BaseCardView;
import com.xiaomi.shop.cardshare.mode.GoodsTitle;
import com.xiaomi.shop.cardshare.mode.ShareCardInfo;
import com.xiaomi.shop.cardshare.utils.AnimUtils;
import com.xiaomi.shop.cardshare.utils.CornerFilterTransBuilder;
import com.xiaomi.shop.cardshare.utils.QRCodeUtil;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.util.HashMap;

/**
 * 分享弹窗根层级布局 ，将会完成对不同分享图片的加载
 */

public abstract class RootProductCardView extends LinearLayout implements BaseCardView {
    public static final String TAG = "RootProductCardView";

    private LinearLayout mContentView; // 底图部分
    private LinearLayout mCreateLayout;

    private CardShareDialog mCardView;
    /**
     * Image URL with a fixed suffix. bindData passes it as the image of the picture and Weibo
     * share contents.
     */
    public String CACHE_IMG_URL = "";

    public Context mContext;
    public String mTitle;   //分享标题
    public String mType;

    private View mOuterView;
    private LinearLayout mQrcodeLayout;
    private ImageView mQrcodeImg;
    private ImageView mDownloadPoster;

    private View.OnClickListener mDownPosterListener;
    private GoodsTitle mGoodsTitle;

    public ShareContent mShareContentCard;
    public ScrollView mScrollView;
    private ImageView mQrcodebg;
    private final ImgLoadCallback mImgLoadCallback;

    /**
     * Fields are assigned before initView because initView calls the subclass hook and bindData,
     * and the error paths use the callback. shareContentCard must be non-null, since its image URL
     * is read right away.
     */
    public RootProductCardView(Context context, GoodsTitle goodsTitle, String type, String title, ShareContent shareContentCard, View.OnClickListener downPosterListener, ImgLoadCallback imgLoadCallback) {
        super(context);
        this.mContext = context;
        this.mType = type;
        this.mTitle = title;
        this.mGoodsTitle = goodsTitle;
        this.mShareContentCard = shareContentCard;
        this.mDownPosterListener = downPosterListener;
        this.mImgLoadCallback = imgLoadCallback;

        CACHE_IMG_URL = mShareContentCard.getImageUrl() + "card_goods";

        initView();
        getData();
    }

    public void setGoodsId(String goodsId) {
        if (mCardView != null) {
            mCardView.setGoodsId(goodsId);
        }
    }

    private void initView() {
        mOuterView = inflate(mContext, R.layout.root_product_share_card, this);

        mScrollView = mOuterView.findViewById(R.id.card_scroll);
        mContentView =  mOuterView.findViewById(R.id.card_content_layout);
        mCreateLayout =  mOuterView.findViewById(R.id.card_create_layout);
        mQrcodeLayout =  mOuterView.findViewById(R.id.card_qrcode_layout);
        mQrcodeImg =  mOuterView.findViewById(R.id.card_qrcode_img);
        mQrcodebg =  mOuterView.findViewById(R.id.card_qrcode_bg);

        mDownloadPoster =  mOuterView.findViewById(R.id.card_image_download);
        mDownloadPoster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster is saved only when a screenshot could be taken, but the outer
                // listener is notified in either case.
                Bitmap screenShot = getViewScreenShot();
                if (screenShot != null) {
                    ImageSaveUtil.saveBitmap(mContext, screenShot);
                }
                if (mDownPosterListener != null) {
                    mDownPosterListener.onClick(v);
                }
            }
        });

        // The download button stays hidden until netSuccess shows it.
        mDownloadPoster.setVisibility(View.GONE);
        View contentView = setAndcreatView(mContentView, mQrcodebg, mQrcodeImg);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentView.setLayoutParams(params);
        //创建部分布局
        mCreateLayout.addView(contentView);

        // The dialog must exist before bindData, which forwards content to it. The initial null
        // bind leaves the dialog without share content until the request succeeds.
        mCardView = new CardShareDialog(mContext, this);

        bindData(null, null);
    }

    /**
     * Requests share info for this goods item, sending the share URL, type and the three goods
     * ids. Caching is off, so each card makes a fresh request.
     */
    private void getData() {
        if (!NetworkUtil.isNetWorkConnected(mContext)) {
            netError();
            return;
        }
        if (mGoodsTitle == null) {
            netError();
            return;
        }
        ShopJSONRequest shopJSONRequest = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/share")
                .setClass(ShareCardInfo.class)
                .setShouldCache(false)
                .addParams("url", mShareContentCard.getURL())
                .addParams("type", mType)
                .addParams("product_id", mGoodsTitle.productID)
                .addParams("goods_id", mGoodsTitle.goods_id)
                .addParams("commodity_id", mGoodsTitle.commodity_id)
                .setListner(new Response.SimpleListener<ShareCardInfo>() {
                    @Override
                    public void onSuccess(ShareCardInfo shareCardInfo, boolean isFromCache) {
                        super.onSuccess(shareCardInfo, isFromCache);
                        parseData(shareCardInfo);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        // Rebinds empty content before hiding the card, so the dialog holds no
                        // share content after a failed request.
                        bindData(null, null);
                        netError();
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(shopJSONRequest);
    }

    //自己加载图片
    public void loadGoodImg(ImageView goodsImg) {
        // Loads the share image into the goods view with 12 dp rounded corners, scaled to fit and
        // center-cropped. On error nothing is done, so the placeholder stays.
        Transformation transformation = CornerFilterTransBuilder.build(DensityUtil.dip2px(12), 15);
        PicUtil.getInstance()
                .load(mShareContentCard.getImageUrl())
                .placeholder(R.drawable.default_pic_large)
                .setFade(20f)
                .transform(transformation)
                .fit()
                .centerCrop()   //裁切大图
                .into(goodsImg, new Callback() {
                    @Override
                    public void onSuccess() {
                        // 图片加载完成后去掉背景
                        mCreateLayout.setBackgroundResource(R.color.transparent);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    //由子类创建内容布局
    public abstract View setAndcreatView(View root, View child2, ImageView qrcodeImg);

    private void parseData(ShareCardInfo shareCardInfo) {
        // Without a short URL, or without the share info a generated QR needs, the method reports
        // failure and returns before netSuccess, so no QR is shown and the callback gets no
        // success call.
        if (shareCardInfo == null || TextUtils.isEmpty(shareCardInfo.short_url)
                || (shareCardInfo.share_info == null && TextUtils.isEmpty(shareCardInfo.wx_acode))) {
            netError();
            return;
        }
        String shortUrl = shareCardInfo.short_url;
        // With no mini-program code, a QR bitmap is generated from the short URL at the
        // server-given size. It is cached under that URL, so the same card reopened reuses the
        // bitmap. A statistics event with the goods id and URL is also sent.
        if (TextUtils.isEmpty(shareCardInfo.wx_acode)) {
            Bitmap qr;
            if (MishopLruCache.getInstance().contains(shortUrl)) {
                qr = MishopLruCache.getInstance().get(shortUrl);
            } else {
                qr = QRCodeUtil.createQRBitmapNoFrame(
                        shortUrl,
                        shareCardInfo.share_info.qr_config.width,
                        shareCardInfo.share_info.qr_config.height,
                        0xb7000000);
                MishopLruCache.getInstance().set(shortUrl, qr);
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), qr);
            mQrcodeImg.setBackgroundDrawable(drawable);
            HashMap<String, String> params = new HashMap<>();
            params.put("goodsid", mGoodsTitle.goods_id);
            params.put("url", shortUrl);
            StatService.onEvent(mContext, "20000000100001001", "", params);
        } else {
            // Otherwise the returned code is loaded as an image into the QR view, with white shown
            // while loading and on error.
            PicUtil.getInstance().load(shareCardInfo.wx_acode)
                    .placeholder(R.color.white).error(R.color.white).fit()
                    .into(mQrcodeImg);
        }
        bindData(mShareContentCard, mTitle);
        netSuccess();
    }

    /**
     * With null input, both contents passed to the dialog are null. Otherwise share way 5 keeps
     * the given content, and any other way is replaced by a picture share of CACHE_IMG_URL; the
     * same object is passed for both of the last two arguments.
     */
    private void bindData(ShareContent currentShareContent, String currentTitle) {
        ShareContent shareContent = null;
        ShareContentWeibo shareContentWeibo = null;
        if (currentShareContent != null) {
            shareContentWeibo = new ShareContentWeibo(currentShareContent.getContent(), currentTitle, CACHE_IMG_URL);
            // 分享方式 5 保留原内容，其余分享图片
            if (currentShareContent.getShareWay() != 5) {
                shareContent = new ShareContentPic(CACHE_IMG_URL);
            } else {
                shareContent = currentShareContent;
            }
        }
        mCardView.bindData(shareContentWeibo, shareContent, shareContent);
        // 滚动到顶部
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (mScrollView != null) {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

    /**
     * Copies the drawing cache before caching is switched off again, because disabling the cache
     * discards it. When no cache bitmap is produced, it falls back to drawing the view by hand.
     */
    private Bitmap getViewScreenShot() {
        Bitmap bitmap = null;
        if (mContentView != null) {
            mContentView.setDrawingCacheEnabled(true);
            mContentView.buildDrawingCache();
            bitmap = mContentView.getDrawingCache();
            if (bitmap == null) {
                bitmap = loadBitmapFromView(mContentView);
            } else {
                bitmap = Bitmap.createBitmap(bitmap);
            }
            mContentView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Returns null for a view that has not been laid out (zero width or height). Otherwise it lays
     * the view out at the origin with its current size and draws it onto an ARGB_8888 bitmap.
     */
    private Bitmap loadBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        int left = 0, top = 0;
        view.layout(left, top, left + w, top + h);
        view.draw(c);
        return bmp;
    }

    @Override
    public Bitmap createRootScreenshot() {
        if (mGoodsTitle == null || TextUtils.isEmpty(mGoodsTitle.goods_id)) {
            return null;
        }
        String bitmapKey = mGoodsTitle.goods_id + TAG;
        Bitmap bmp = null;
        if (MishopLruCache.getInstance().contains(bitmapKey)) {
            bmp = MishopLruCache.getInstance().get(bitmapKey);
        }
        if (bmp != null && !bmp.isRecycled()) {
            return bmp;
        }

        //创建对应大小的bitmap
        bmp = Bitmap.createBitmap(mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        mContentView.draw(canvas);
        MishopLruCache.getInstance().set(bitmapKey, bmp);
        return bmp;
    }

    /**
     * Only parseData calls this, after the QR code and share data are bound.
     */
    private void netSuccess() {
        mDownloadPoster.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mImgLoadCallback.onSuccess();
    }

    private void netError() {
        mDownloadPoster.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mImgLoadCallback.failed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollView != null) {
            // 整体缩小至0.61显示
            AnimUtils.getScaleSmallAnimation(mOuterView, 0.61f);
        }
    }

    /**
     * Reports the outcome of loading share info: onSuccess once the QR code is bound, failed on
     * missing network, missing goods, request error or incomplete response.
     */
    public interface ImgLoadCallback {
        void onSuccess();

        void failed();
    }
}
