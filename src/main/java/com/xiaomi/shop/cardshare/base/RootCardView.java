/*
 * A LinearLayout that builds a share card and fetches the card's share settings from the server.
 * The subclass supplies the preview view, and a CardShareDialog supplies the panel of share
 * buttons. The constructor calls initView and then getData, which sends the request; parseData
 * then sizes the QR image, fills it and binds the real share content. Each failure calls netError,
 * which shows the retry view, and a tap on that view runs getData again. A tap on the card content
 * toggles the share panel with animations, and createRootScreenshot captures the content view as a
 * bitmap.
 */
package com.xiaomi.shop.cardshare.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.mishop.MishopLruCache;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.View.CardShareDialog;
import com.xiaomi.shop.cardshare.mode.GoodsTitle;
import com.xiaomi.shop.cardshare.mode.ShareCardInfo;
import com.xiaomi.shop.cardshare.utils.AnimUtils;
import com.xiaomi.shop.cardshare.utils.CornerFilterTransBuilder;
import com.xiaomi.shop.cardshare.utils.QRCodeUtil;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.util.HashMap;

/**
 * The root layout is inflated into this view, so this LinearLayout is the parent of every child
 * view looked up in initView.
 */
public abstract class RootCardView extends LinearLayout implements BaseCardView {
    public static final String TAG="RootCardView";
    /**
     * The constructors call getImageUrl on this at once, so it must be non-null. It also supplies
     * the URL sent to the server and the text used for the weibo share.
     */
    public ShareContent mShareContentCard;
    public String mType;
    public Context mContext;
    public String mTitle;
    /**
     * Share image key built from the image URL plus "card_goods", so "a.jpg" becomes
     * "a.jpgcard_goods". bindData passes it to the weibo and picture share contents.
     */
    public String CACHE_IMG_URL="";
    /**
     * Set only by the second constructor. With the first constructor it stays null, so every
     * getData call, retries included, ends in netError.
     */
    private GoodsTitle mGoodsTitle;
    private ScrollView mScrollView;
    private LinearLayout mContentView;
    private LinearLayout mShareLayout;
    /**
     * Assigned in initView only after setAndcreatView returns, so the forwarding setters below
     * ignore calls made before that point, such as calls from setAndcreatView.
     */
    private CardShareDialog mCardView;
    private LinearLayout mCreateLayout;
    private View mRetryView;
    private RelativeLayout mQrcodeLayout;
    private ImageView mQrcodeImg;
    private ImageView mQrcodebg;

    /**创建卡片预览视图*/
    public abstract View setAndcreatView(View cardimg, View codebg,ImageView qrcode);

    /**
     * Passes the value to the share dialog and does nothing while the dialog does not exist yet.
     */
    public void setEventString(String mEventString){
        if(mCardView!=null) {
            mCardView.setEventString(mEventString);
        }
    }

    public void setGoodsId(String goods_id){
        if(mCardView!=null){
            mCardView.setGoodsId(goods_id);
        }
    }

    /**
     * Sets the fields before initView because initView and bindData read mTitle and CACHE_IMG_URL.
     * It calls getData last because getData needs the views that initView finds.
     */
    public RootCardView(Context context,String type,String title,ShareContent shareContent,View.OnClickListener onClickListener){
        super(context);
        this.mContext=context;
        mType=type;
        mTitle=title;
        mShareContentCard=shareContent;
        CACHE_IMG_URL=mShareContentCard.getImageUrl()+"card_goods";
        initView(onClickListener);
        getData();
    }

    /**
     * Same as the other constructor, but stores the GoodsTitle whose ids getData sends with the
     * request.
     */
    public RootCardView(Context context,GoodsTitle goodsTitle,String type,String title,ShareContent shareContent,View.OnClickListener onClickListener){
        super(context);
        this.mContext=context;
        mType=type;
        mTitle=title;
        mGoodsTitle=goodsTitle;
        mShareContentCard=shareContent;
        CACHE_IMG_URL=mShareContentCard.getImageUrl()+"card_goods";
        initView(onClickListener);
        getData();
    }

    /**初始化视图控件*/
    private void initView(final View.OnClickListener onClickListener) {
        View view=View.inflate(mContext, R.layout.root_share_card,this);
        ImageView closeImg=(ImageView)view.findViewById(R.id.img_close);
        mScrollView=(ScrollView) view.findViewById(R.id.card_scroll);
        mContentView=(LinearLayout)view.findViewById(R.id.card_content_layout);
        mShareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        mCreateLayout = (LinearLayout) view.findViewById(R.id.card_create_layout);
        mRetryView=view.findViewById(R.id.retry_layout);
        mQrcodeLayout=(RelativeLayout)view.findViewById(R.id.card_qrcode_layout);
        mQrcodeImg=(ImageView)view.findViewById(R.id.card_qrcode_img);
        mQrcodebg=(ImageView)view.findViewById(R.id.card_qrcode_bg);
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        // The subclass view is built before the dialog exists and receives the real content and QR
        // views, so it can lay them out or fill them.
        mCreateLayout.addView(setAndcreatView(mContentView,mQrcodebg, mQrcodeImg));
        mCardView = new CardShareDialog(mContext,this);
        mShareLayout.removeAllViews();
        mShareLayout.addView(mCardView.createView(mTitle));
        // Gives the retry view the size of the content layout, so switching between them keeps the
        // card the same size.
        mRetryView.getLayoutParams().width = mContentView.getLayoutParams().width;
        mRetryView.getLayoutParams().height = mContentView.getLayoutParams().height;
        // Binds empty share content so the share panel has a state before the server replies.
        // parseData replaces it on success.
        bindData(null,null);
        setRetry();
    }

    /**重新加载*/
    private void setRetry(){
        mRetryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    /**获取数据*/
    private void getData(){
        // The network check and the missing-ids check both show the retry view without sending a
        // request.
        if(!NetworkUtil.isNetWorkConnected(mContext)){
            netError();
            return;
        }
        if(mGoodsTitle==null){
            netError();
            return;
        }
        // Sets the tap listener before the reply arrives, so the share panel can be toggled even
        // if the request fails.
        setOnclick();
        // Sends an uncached request built from the share URL, the card type and the product, goods
        // and commodity ids.
        ShopJSONRequest request=ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI+"home/share")
                .setClass(ShareCardInfo.class)
                .setShouldCache(false)
                .addParams("url",mShareContentCard.getURL())
                .addParams("type",mType)
                .addParams("product_id",mGoodsTitle.productID)
                .addParams("goods_id",mGoodsTitle.goods_id)
                .addParams("commodity_id",mGoodsTitle.commodity_id)
                .setListner(new Response.SimpleListener<ShareCardInfo>() {
                    @Override
                    public void onSuccess(ShareCardInfo response, boolean isImmediate) {
                        super.onSuccess(response, isImmediate);
                        parseData(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Clears any bound share content before showing the retry view.
                        bindData(null,null);
                        netError();
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /** 加载商品图片，带圆角*/
    public void loadGoodImg(ImageView imageView){
        // The corner radius is 3dp converted to pixels.
        Transformation transform= CornerFilterTransBuilder.build(DensityUtil.dip2px(3.0F),3);
        PicUtil.getInstance()
                .load(mShareContentCard.getImageUrl())
                .placeholder(R.drawable.default_pic_large)
                .setFade(20.0F)
                .transform(transform)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Once the goods image is shown, the create layout's background is set to
                        // transparent.
                        mCreateLayout.setBackgroundResource(R.color.transparent);
                    }
                    @Override
                    public void onError() {

                    }
                });
    }

    /**分析数据*/
    private void parseData(final ShareCardInfo response){
        // An empty short URL or missing share info returns without changing the views or calling
        // netSuccess.
        if(response==null||TextUtils.isEmpty(response.short_url)||response.share_info==null)return;
        final String shortUrl=response.short_url;
        // The cast expects the QR image's parent to be a RelativeLayout. The server's qr_config
        // gives its size and its left and top margins in pixels, used without conversion.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mQrcodeImg.getLayoutParams();
        params.width=response.share_info.qr_config.width;
        params.height=response.share_info.qr_config.height;
        params.leftMargin=response.share_info.qr_config.left;
        params.topMargin=response.share_info.qr_config.top;
        mQrcodeImg.setLayoutParams(params);

        // With no wx_acode, a QR bitmap is generated from the short URL and kept in the shared LRU
        // cache under that URL, so reopening the same link reuses it. The stats event is sent only
        // in this case.
        if(TextUtils.isEmpty(response.wx_acode)) {
            Bitmap bmp;
            if(MishopLruCache.getInstance().contains(shortUrl)){
                bmp=MishopLruCache.getInstance().get(shortUrl);
            }else {
                bmp= QRCodeUtil.createQRBitmapNoFrame(shortUrl,response.share_info.qr_config.width,response.share_info.qr_config.height,0xb7000000);
                MishopLruCache.getInstance().set(shortUrl,bmp);
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
            mQrcodeImg.setBackgroundDrawable(drawable);

            HashMap<String,String> ss=new HashMap<String, String>();
            ss.put("goodsid",mGoodsTitle.productID);
            ss.put("url",shortUrl);
            StatService.onEvent(mContext,"20000000100001001","",ss);
        }else{
            // Otherwise the wx_acode image is loaded into the QR view, scaled to fit, with white
            // shown while loading and on error.
            PicUtil.getInstance().load(response.wx_acode).placeholder(R.color.white).error(R.color.white).fit().into(mQrcodeImg);
        }

        // Real share content is bound after the background image loads, or at once when there is
        // none. A load failure switches to the retry view even though netSuccess below has already
        // run.
        if(response.share_info!=null&&!TextUtils.isEmpty(response.share_info.image_url)) {
            PicUtil.getInstance().load(response.share_info.image_url).placeholder(R.color.white).error(R.color.white).fit().into(mQrcodebg, new Callback() {
                @Override
                public void onSuccess() {
                    mQrcodeLayout.setBackgroundResource(R.color.transparent);
                    bindData(mShareContentCard,shortUrl);
                }

                @Override
                public void onError() {
                    bindData(null,null);
                    netError();
                }
            });
        }else{
            bindData(mShareContentCard,shortUrl);
        }

        // Runs as soon as the background load is started, so the card becomes visible before that
        // image arrives.
        netSuccess();
        setOnclick();
    }

    /**设置点击事件*/
    private void setOnclick(){
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showShare();
            }
        });
    }

    /**切换分享视图的显示与隐藏*/
    private void showShare() {
        // When the panel is visible, the scroll view plays the scale-big animation and the panel
        // fades out, becoming INVISIBLE at the end so its space is kept. Otherwise the panel
        // becomes VISIBLE as the scale-small animation starts.
        if(mShareLayout.getVisibility()==View.VISIBLE){
            Animation scaleSmallAnimation= AnimUtils.getScaleBigAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mShareLayout.setVisibility(View.INVISIBLE);
                }
            });
            mScrollView.startAnimation(scaleSmallAnimation);
            mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext,null));
        }else{
            Animation scaleSmallAnimation=AnimUtils.getScaleSmallAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mShareLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            mScrollView.startAnimation(scaleSmallAnimation);
            mShareLayout.startAnimation(AnimUtils.getShowAnimation(mContext, null));
        }
    }

    /**绑定分享内容*/
    private void bindData(ShareContent shareContentCard,String shortUrl) {
        // A null input passes nulls to the dialog, which clears the share content. A share way
        // other than 5 replaces the friend content with a picture share keyed by CACHE_IMG_URL.
        // Share way 5 keeps the original content, and the same object fills both of the last two
        // slots.
        ShareContentWeibo weibo = null;
        ShareContent friend = shareContentCard;
        if(shareContentCard!=null) {
            weibo = new ShareContentWeibo(shareContentCard.getContent(), shortUrl, CACHE_IMG_URL);
            if(shareContentCard.getShareWay() != 5){
                friend = new ShareContentPic(CACHE_IMG_URL);
            }
        }
        mCardView.bindData(weibo,friend,friend);
        // Posted so the scroll to the bottom runs after the new content has been laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
               if(mScrollView!=null){
                   mScrollView.fullScroll(View.FOCUS_DOWN);
               }
            }
        });
    }

    @Override
    public Bitmap createRootScreenshot() {
        // Returns null when there is no share content or no image URL.
        if(mShareContentCard!=null&& !TextUtils.isEmpty(mShareContentCard.getImageUrl())) {
            Bitmap bitmap=null;
            // This local key, image URL plus "RootCardView", shadows the field. Each call captures
            // the card as it is now and stores it under this key.
            String CACHE_IMG_URL=mShareContentCard.getImageUrl()+RootCardView.TAG;
            mContentView.setDrawingCacheEnabled(true);
            // Copies the drawing cache before turning it off, because turning it off discards the
            // cache bitmap. The copy stays valid for the caller and the LRU cache.
            bitmap=Bitmap.createBitmap(mContentView .getDrawingCache());
            mContentView.setDrawingCacheEnabled(false);
            MishopLruCache.getInstance().set(CACHE_IMG_URL,bitmap);
            return bitmap;
        }
        return null;
    }

    /** 网络链接成功 */
    private void netSuccess(){
        // netSuccess and netError switch between the card content and the retry view, so exactly
        // one of them is shown.
        mScrollView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
    }

    /** 网络链接失败*/
    private void netError(){
        mScrollView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mScrollView!=null) {
            mScrollView.startAnimation(AnimUtils.getShowAnimation(mContext, null));
            mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtil.isNetWorkConnected(mContext)) {
                        showShare();
                    }
                }
            }, 300L);
        }
    }
}
