/*
 * A LinearLayout that shows a share card image above a QR code strip, with a share panel beneath
 * them. The ShareInfo constructor inflates the layout and sizes its parts from the screen width.
 * It then creates an ActiveCardShareDialog for the panel and starts the image loads through
 * PicUtil. A successful load shows the card; a failed load swaps in a retry view. A failed
 * card-image load also makes the retry view reload both images when tapped. Once the view is
 * attached, it animates in and, after 300 ms with a network connection, toggles the panel; tapping
 * the card toggles the panel too.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.mode.ShareInfo;
import com.xiaomi.shop.cardshare.utils.AnimUtils;
import com.xiaomi.shop.cardshare.utils.CornerFilterTransBuilder;
import com.xiaomi.shop.shareapi.entity.ShareContentMiniProgram;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;

public class ActiveCardView extends LinearLayout {

    /**
     * Card width is the display width minus 48 dp. For example, a 1080 px display at density 3
     * gives 1080 - 144 = 936 px.
     */
    public static final int VIEW_WIGHT = Device.DISPLAY_WIDTH - DensityUtil.dip2px(6 * 8);
    /**
     * The height keeps a fixed aspect ratio, and the int cast truncates: 936 * 1.549074... =
     * 1449.93, which becomes 1449.
     */
    public static final int VIEW_HEIGHT = (int) (VIEW_WIGHT * 1.549074074074074);
    /**
     * Height of the QR code strip below the card image.
     */
    public static final int HEIGHT_BOTTOM = DensityUtil.dip2px(82.3f);

    public Context mContext;
    public ShareInfo mShareInfo;
    private ScrollView mScrollView;
    private LinearLayout mContentView;
    private LinearLayout mShareLayout;
    private LinearLayout mCreateLayout;

    private RelativeLayout mQrcodeLayout;
    private ImageView mQrcodeImg, mQrcodebg;
    private ImageView mCardImg;
    private View mRetryView;
    private ActiveCardShareDialog mCardDialog;
    public String mType;

    private TextView tv_qrcode_title, tv_qrcode_desc;


    public ActiveCardView(Context context) {
        super(context);
    }

    /**
     * The single-argument constructor leaves every field null. This constructor is the one that
     * builds the content.
     */
    public ActiveCardView(Context context, ShareInfo info, final OnClickListener closeListener) {
        super(context);
        mContext = context;
        mShareInfo = info;
        // mShareInfo must be assigned before initView runs, because initView reads its fields
        // directly. For that reason info must not be null here.
        initView(closeListener);
    }

    private void initView(final OnClickListener onClickListener) {
        View view = inflate(mContext, R.layout.active_share_card, this);

        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
        mScrollView = (ScrollView) view.findViewById(R.id.card_scroll);
        mContentView = (LinearLayout) view.findViewById(R.id.card_content_layout);
        mShareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        mCreateLayout = (LinearLayout) view.findViewById(R.id.card_create_layout);
        mCardImg = (ImageView) view.findViewById(R.id.iv_card);
        mRetryView =  view.findViewById(R.id.retry_layout);

        // qrcode
        mQrcodeLayout = (RelativeLayout) view.findViewById(R.id.card_qrcode_layout);
        mQrcodeImg = (ImageView) view.findViewById(R.id.card_qrcode_img);
        mQrcodebg = (ImageView) view.findViewById(R.id.card_qrcode_bg);
        tv_qrcode_title=view.findViewById(R.id.tv_qrcode_title);
        tv_qrcode_desc=view.findViewById(R.id.tv_qrcode_desc);

        tv_qrcode_title.setText(mShareInfo.qrcode_title);
        Drawable logo = getResources().getDrawable(R.drawable.share_app_logo);
        // setCompoundDrawables draws with the drawable's own bounds, so the logo needs explicit 16
        // dp bounds or it would have no size.
        logo.setBounds(0, 0, DensityUtil.dip2px(16), DensityUtil.dip2px(16));
        tv_qrcode_desc.setCompoundDrawablePadding(DensityUtil.dip2px(4));//设置图片和text之间的间距
        tv_qrcode_desc.setCompoundDrawables(logo, null, null, null);//设置图片在文字的哪个方向

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

        // Only the width is forced on the content layout. The card image's height is set
        // separately, from VIEW_HEIGHT.
        mContentView.getLayoutParams().width = VIEW_WIGHT;

        mQrcodeLayout.getLayoutParams().height = HEIGHT_BOTTOM;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mQrcodeImg.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(30);
        mQrcodeImg.setLayoutParams(layoutParams);
        mCardImg.getLayoutParams().height = VIEW_HEIGHT;

        // The share layout is cleared first so that only the panel built below is shown in it.
        mShareLayout.removeAllViews();
        // The dialog keeps a reference back to this view so its entries can call
        // createRootScreenshot.
        mCardDialog = new ActiveCardShareDialog(mContext, this,mShareInfo.logcode);
        mShareLayout.addView(mCardDialog.createView(mShareInfo.share_title, mShareInfo.share_desc));

        // The retry view copies the content layout's size so that, when they are swapped on error,
        // it fills the same area.
        mRetryView.getLayoutParams().width = mContentView.getLayoutParams().width;
        mRetryView.getLayoutParams().height = mContentView.getLayoutParams().height;

        // The image loads start here, in the constructor, before the view is attached to a window.
        bindData(mShareInfo);
    }

    /**
     * Enabling the drawing cache makes mContentView render into a bitmap. That bitmap is copied
     * before the cache is disabled again, and the copy is what the share entries send or save.
     */
    public Bitmap createRootScreenshot() {
        mContentView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mContentView.getDrawingCache());
        mContentView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mScrollView is null only when the single-argument constructor was used. In that case no
        // animation or panel toggle runs.
        if (mScrollView != null) {
            mScrollView.startAnimation(AnimUtils.getShowAnimation(mContext, null));
            mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
            // After 300 ms, showShare toggles the panel based on whatever its visibility is at
            // that moment. With no network connection, nothing is toggled.
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtil.isNetWorkConnected(mContext)) {
                        showShare();
                    }
                }
            }, 300);
        }
    }

    private void loadQrcode() {
        // When qrcode_img is empty, no load starts, so neither netSuccess nor netError is called
        // for the QR code.
        if (!TextUtils.isEmpty(mShareInfo.qrcode_img)) {
            PicUtil.getInstance().load(mShareInfo.qrcode_img).placeholder(R.drawable.default_pic_large).into(mQrcodeImg, new Callback() {
                @Override
                public void onSuccess() {
                    netSuccess();
                }

                @Override
                public void onError() {
                    netError();
                }
            });
        }
    }

    public void loadCardImg() {
        // Rounds the corners of the card image by 3 dp.
        Transformation cornerTransform = CornerFilterTransBuilder.build(DensityUtil.dip2px(3), 3);

        PicUtil.getInstance().load(mShareInfo.share_img)
                .placeholder(R.drawable.default_pic_large)
                .setFade(20)
                .transform(cornerTransform).into(mCardImg, new Callback() {
            @Override
            public void onSuccess() {
                // Clears the background behind the card once the real image has loaded.
                mCreateLayout.setBackgroundResource(R.color.transparent);
                netSuccess();
            }

            @Override
            public void onError() {
                netError();
                // Only a card-image failure makes the retry view clickable. A QR failure shows the
                // retry view but adds no listener of its own.
                setRetry();
            }
        });

        // Each call, including each retry, sets the same tap-to-toggle listener on the card again.
        setOnclick();
    }

    private void setOnclick() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });
    }

    /**
     * Toggles the panel. If it is visible, the card scales up and the panel fades out, and it
     * becomes INVISIBLE (still taking up space) when the scale ends. Otherwise the panel is made
     * visible as soon as the scale-down starts, so the show animation is seen.
     */
    private void showShare() {
        if (mShareLayout.getVisibility() == VISIBLE) {
            mScrollView.startAnimation(AnimUtils.getScaleBigAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShareLayout.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext, null));

        } else {
            mScrollView.startAnimation(AnimUtils.getScaleSmallAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mShareLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }));
            mShareLayout.startAnimation(AnimUtils.getShowAnimation(mContext, null));
        }
    }

    private void bindData(ShareInfo info) {
        loadCardImg();
        loadQrcode();
        // When info is null, both contents stay null and every dialog entry just shows the wait
        // toast.
        ShareContentPic weixinSaveShareContent = null;
        ShareContentMiniProgram weixinShareContent = null;
        if (info != null) {
            weixinSaveShareContent = new ShareContentPic(info.share_img);
            weixinShareContent = new ShareContentMiniProgram(info.share_xcx_title, info.share_content, info.share_link, info.share_xcx_img, info.share_xcx_link);
        }

        // The one picture content is passed as both the timeline and the save content. The mini
        // program content goes to the session entry.
        mCardDialog.bindData(weixinSaveShareContent, weixinShareContent, weixinSaveShareContent);
    }

    /**
     * Both image loads report here, so the last callback to arrive decides what is shown. For
     * example, a QR success arriving after a card-image failure hides the retry view again.
     */
    private void netSuccess() {
        mScrollView.setVisibility(VISIBLE);
        mContentView.setVisibility(VISIBLE);
        mRetryView.setVisibility(GONE);
    }

    private void netError() {
        mScrollView.setVisibility(GONE);
        mContentView.setVisibility(GONE);
        mRetryView.setVisibility(VISIBLE);
    }

    /**
     * A retry reloads both images, not only the card image that failed.
     */
    private void setRetry(){
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCardImg();
                loadQrcode();
            }
        });
    }
}
