/*
 * Shows one share image as a card, loaded from a URL through the picture loader or taken from a
 * supplied bitmap, above a row of share buttons. The Builder collects every input. The constructor
 * copies those inputs into fields, inflates the layout, sizes the card from the screen width, and
 * has the inner ShareDialog build the button row from the requested type codes. A tap on the card,
 * and a delayed call after attach, switch between a preview state with the button row hidden and a
 * share state with it shown. Buttons pass the bitmap or picture content to WeChat or Weibo
 * executors, or save a snapshot of the image view, and they report statistics events. When storage
 * permission is missing, a dialog can open the app settings page, and the host's onStart call
 * closes that dialog once permission is granted.
 */
package com.xiaomi.shop.cardshare.View;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.utils.AnimUtils;
import com.xiaomi.shop.cardshare.utils.CornerFilterTransBuilder;
import com.xiaomi.shop.cardshare.utils.WeiboShareBitmapExecutorWithoutSuffix;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentMiniProgram;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

/**
 * Built only through Builder, because the constructor reads every setting from a Builder instance.
 */
public class SingleImgCardView extends LinearLayout {

    private OnShareItemClickListener onShareItemClickListener;
    private Context mContext;
    private String mShareTitle;
    private String mShareImgUrl;
    /**
     * Used for display only when the image URL is empty, but the share callbacks pass it to the
     * executors in every case, so it may be null there.
     */
    private Bitmap mShareImgBitmap;
    private LinearLayout mContentView;
    private ScrollView mScrollView;
    private LinearLayout mShareLayout;
    private ImageView mCardImg;
    private String mSinaShareContent;
    private String mSinaShareUrl;
    private String mLogcode;
    private String mCdm;
    /**
     * Created once in initView and kept only so its executors and share contents stay alive for
     * the button callbacks.
     */
    private ShareDialog mCardDialog;
    /**
     * Null or empty is allowed, and ShareDialog.createView then uses DEFAULT_TYPES instead.
     */
    private int[] mTypes;
    // WeChat session, WeChat timeline, save image
    private static final int[] DEFAULT_TYPES = new int[]{1, 2, 9};
    /**
     * Computed once, when the class loads, from the display width minus 48dp of margin; for
     * example, a 1080px width at 3x density gives 1080 - 144 = 936px.
     */
    public static final int VIEW_WIDTH = Device.DISPLAY_WIDTH - DensityUtil.dip2px(48);
    // 16:9 aspect ratio
    public static final int VIEW_HEIGHT = (int) (VIEW_WIDTH * 1.7777777777777777);
    /**
     * Overlay shown over the card when the URL load fails; a tap on it starts the load again.
     */
    private View mRetryView;
    private ShareContentMiniProgram mShareContentMiniProgram;
    private AlertDialog permissionDialog;
    /**
     * Set when the user goes from the permission dialog to the settings page, so that the next
     * onStart knows to check the permissions again.
     */
    private boolean isJump2Setting;

    /**
     * Every field must be assigned before initView, because the ShareDialog built there reads
     * mShareImgUrl, mSinaShareContent, mTypes and the other fields from this instance at that
     * moment.
     */
    public SingleImgCardView(Builder builder) {
        super(builder.mContext);
        mContext = builder.mContext;
        mShareTitle = builder.mShareTitle;
        mShareImgUrl = builder.mShareImgUrl;
        mShareImgBitmap = builder.mShareImgBitmap;
        mSinaShareContent = builder.mSinaShareContent;
        mSinaShareUrl = builder.mSinaShareUrl;
        mLogcode = builder.mLogcode;
        mCdm = builder.mCdm;
        mTypes = builder.mTypes;
        mShareContentMiniProgram = builder.mShareContentMiniProgram;
        onShareItemClickListener = builder.onItemClickListener;
        initView(builder.mOnClickListener);
    }

    private void initView(View.OnClickListener onclickListener) {
        // Passing this as the root attaches the inflated layout as children of this LinearLayout.
        View contentView = inflate(mContext, R.layout.single_img_share_card, this);
        ImageView close = (ImageView) contentView.findViewById(R.id.img_close);
        mScrollView = (ScrollView) contentView.findViewById(R.id.card_scroll);
        mContentView = (LinearLayout) contentView.findViewById(R.id.card_content_layout);
        mShareLayout = (LinearLayout) contentView.findViewById(R.id.share_layout);
        mCardImg = (ImageView) contentView.findViewById(R.id.iv_card);
        mRetryView = contentView.findViewById(R.id.retry_layout);
        // The close button only forwards to the Builder's listener and does nothing when none was
        // set.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.onClick(v);
                }
            }
        });
        // The layout params are changed directly before the first layout pass, so the card takes
        // the fixed width and height without a requestLayout call.
        mContentView.getLayoutParams().width = VIEW_WIDTH;
        mContentView.getLayoutParams().height = VIEW_HEIGHT;
        mCardImg.getLayoutParams().height = VIEW_HEIGHT;
        // Clears any children the layout file placed in the share container before the generated
        // button row is added.
        mShareLayout.removeAllViews();
        mCardDialog = new ShareDialog();
        View shareView = mCardDialog.createView(mTypes, mShareTitle);
        mShareLayout.addView(shareView);
        // The retry overlay is given the card height so that it covers the same area as the image.
        mRetryView.getLayoutParams().height = VIEW_HEIGHT;
        loadCardImg();
    }

    /**
     * A non-empty URL takes priority over the bitmap; with neither, the image view keeps whatever
     * the layout gives it. The retry overlay calls this method again, which also sets the card
     * click listener again and replaces the old one.
     */
    private void loadCardImg() {
        if (!TextUtils.isEmpty(mShareImgUrl)) {
            // The first argument gives rounded corners of 3dp converted to pixels; the second is
            // passed on unchanged.
            Transformation transformation = CornerFilterTransBuilder.build(DensityUtil.dip2px(3), 15);
            PicUtil.getInstance()
                    .load(mShareImgUrl)
                    .placeholder(R.drawable.default_pic_large)
                    .setFade(20f)
                    .transform(transformation)
                    .into(mCardImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            netSuccess();
                        }

                        @Override
                        public void onError() {
                            // On failure the overlay is shown and its click handler is set, so a
                            // retry is only possible after a failed load.
                            netError();
                            setRetry();
                        }
                    });

        } else if (mShareImgBitmap != null) {
            mCardImg.setImageBitmap(mShareImgBitmap);
        }
        // Runs right away rather than in the load callback, so the card can be tapped while the
        // image is still loading.
        setOnClick();
    }

    /**
     * Captures whatever the image view currently draws, which includes the placeholder if the load
     * has not finished. Copying the drawing cache into a new bitmap keeps the result valid after
     * the cache is disabled on the next line.
     */
    public Bitmap createRootScreenshot() {
        mCardImg.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mCardImg.getDrawingCache());
        mCardImg.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollView != null) {
            mScrollView.startAnimation(AnimUtils.getShowAnimation(mContext, null));
            mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    //如果网络没有联上不做分享
                    if (NetworkUtil.isNetWorkConnected(mContext)) {
                        showShare();
                    }
                }
            }, 300);
        }
    }

    /**
     * A tap anywhere on the card content switches between the preview and share states through
     * showShare.
     */
    private void setOnClick() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });
    }

    /**
     * The branch is chosen only by whether the button row is VISIBLE. In the preview branch the
     * row becomes INVISIBLE only when the scale-up animation ends, so a second tap during that
     * animation still sees VISIBLE and runs the same branch again. INVISIBLE keeps the row's space
     * in the layout, unlike GONE.
     */
    private void showShare() {
        if (mShareLayout.getVisibility() == View.VISIBLE) {
            //需要进入预览状态
            mScrollView.startAnimation(AnimUtils.getScaleBigAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShareLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }));

            mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
        } else {
            //直接分享、保存
            mScrollView.startAnimation(AnimUtils.getScaleSmallAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // In the share branch the row is made visible at the start of the shrink
                    // animation, so its show animation on the line below can be seen.
                    mShareLayout.setVisibility(View.VISIBLE);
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

    private void netSuccess() {
        mRetryView.setVisibility(GONE);
    }

    private void netError() {
        mRetryView.setVisibility(VISIBLE);
    }

    private void setRetry() {
        mRetryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCardImg();
            }
        });
    }

    /**
     * Saves a snapshot of the image view rather than the original bitmap or URL. The event name is
     * the log code plus "03", for example "abc" gives "abc03", and it is sent only when a log code
     * was set.
     */
    private void saveBtp() {
        Bitmap bitmap = createRootScreenshot();
        ImageSaveUtil.saveBitmap(mContext, bitmap);
        if (!TextUtils.isEmpty(mLogcode)) {
            StatService.onEvent(ShopApp.instance, mLogcode + "03", "");
        }
    }


    /**
     * Returns true below Android M, and also for an empty array. Each permission must first pass
     * the runtime grant check. If it maps to an app-op, that op must also report MODE_ALLOWED,
     * because a granted permission can still have its op set to another mode.
     */
    public boolean hasPermission(@NonNull Context context, @NonNull String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (!TextUtils.isEmpty(op) && AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Receives the label text of the tapped button, such as the WeChat session string, and not a
     * type code.
     */
    public interface OnShareItemClickListener {
        void onShareItemClick(String shareName);
    }

    /**
     * Every setter is optional and returns this for chaining, but a context is needed, because the
     * view passes it to its super constructor.
     */
    public static class Builder {
        private Context mContext;
        private String mShareTitle;
        private String mShareImgUrl;
        private Bitmap mShareImgBitmap;
        private String mLogcode;
        private String mCdm;
        private String mSinaShareContent;
        private String mSinaShareUrl;
        private int[] mTypes;
        private View.OnClickListener mOnClickListener;
        private OnShareItemClickListener onItemClickListener;
        private ShareContentMiniProgram mShareContentMiniProgram;

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.mShareTitle = shareTitle;
            return this;
        }

        public Builder setShareImgUrl(String shareUrl) {
            this.mShareImgUrl = shareUrl;
            return this;
        }

        public Builder setShareImgBitmap(Bitmap bitmap) {
            this.mShareImgBitmap = bitmap;
            return this;
        }

        public Builder setLogcode(String logcode) {
            this.mLogcode = logcode;
            return this;
        }

        public Builder setCdm(String cdm) {
            this.mCdm = cdm;
            return this;
        }


        public Builder setSinaShareContent(String sinaShareContent) {
            this.mSinaShareContent = sinaShareContent;
            return this;
        }

        public Builder setSinaShareUrl(String sinaShareUrl) {
            this.mSinaShareUrl = sinaShareUrl;
            return this;
        }

        /**
         * 客户自定义View上分享按钮的类型
         */
        public Builder setTypes(int[] types) {
            // The array is stored as given, with no copy. Codes 1, 2, 10, 0 and 9 add buttons; any
            // other value is skipped.
            this.mTypes = types;
            return this;
        }

        public Builder setShareContentMiniProgram(ShareContentMiniProgram shareContentMiniProgram) {
            mShareContentMiniProgram = shareContentMiniProgram;
            return this;
        }

        public Builder setOnClickListener(OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
            return this;
        }

        public Builder setOnItemClickListener(OnShareItemClickListener onShareItemClickListener) {
            this.onItemClickListener = onShareItemClickListener;
            return this;
        }

        public SingleImgCardView build() {
            return new SingleImgCardView(this);
        }
    }

    /**
     * An inner class, so it reads the outer view's fields. The URL-based WeChat content and the
     * Weibo content are fixed when it is constructed, while the bitmap and the listener are read
     * again on each click.
     */
    private class ShareDialog {
        private WeiboShareBitmapExecutorWithoutSuffix mWeiboShareExecutor;
        private WeChatShareExecutor mWeChatExecutor;
        private ShareContent mShareContentWx;
        private ShareContent mShareContentWb;

        public ShareDialog() {
            // Without a URL this stays null, and the WeChat buttons then rely only on
            // mShareImgBitmap.
            if (!TextUtils.isEmpty(mShareImgUrl)) {
                mShareContentWx = new ShareContentPic(mShareImgUrl);
            }
            // Always built, even when the Weibo text and URL are null; the third argument is an
            // empty string.
            mShareContentWb = new ShareContentWeibo(mSinaShareContent, mSinaShareUrl, "");
            //微信
            mWeChatExecutor = new WeChatShareExecutor(mContext);
            mWeiboShareExecutor = new WeiboShareBitmapExecutorWithoutSuffix(mContext);
        }

        /**
         * Buttons appear in the order of the type codes, and a repeated code adds a repeated
         * button. For example, null gives {1, 2, 9}: WeChat session, WeChat timeline, then save.
         * Codes 1 and 10 both use the session label and icon.
         */
        public View createView(int[] types, String title) {
            if (types == null || types.length == 0) {
                types = DEFAULT_TYPES;
            }
            ShareViewNoCancel.Builder builder = new ShareViewNoCancel.Builder().with(mContext).setTitleText(title);
            for (int type : types) {
                switch (type) {
                    case 1:
                        addWxViewItem(builder);
                        break;
                    case 10:
                        addWxMiniAppViewItem(builder);
                        break;
                    case 2:
                        addWxTimeLineViewItem(builder);
                        break;
                    case 0:
                        addWbAppViewItem(builder);
                        break;
                    case 9:
                        addSaveImgViewItem(builder);
                        break;
                    default:
                        break;
                }
            }
            return builder.build();
        }


        /**
         * With neither URL content nor a bitmap, a wait toast is shown instead of sharing. The
         * item listener and the statistics event fire in both cases. Scene argument 0 is used
         * here, and the timeline button uses 1.
         */
        private void addWxViewItem(ShareViewNoCancel.Builder builder) {
            final String title = mContext.getString(R.string.weichat_session);
            builder.addShareViewItem(new ShareViewItem(title, R.drawable.wx, new ShareView.ShareViewCallback() {
                @Override
                public void onShareItemClick() {
                    if (mShareContentWx == null && mShareImgBitmap == null) {
                        ToastUtil.show(mContext.getString(R.string.tip_wait));
                    } else {
                        mWeChatExecutor.share(mShareImgBitmap, mShareContentWx, 0);
                    }
                    if (onShareItemClickListener != null) {
                        onShareItemClickListener.onShareItemClick(title);
                    }
                    StatService.onEvent(ShopApp.instance, "android#bpm=66.206.3597232.1&cdm=" + mCdm, "");
                }
            }));
        }

        private void addWxTimeLineViewItem(ShareViewNoCancel.Builder builder) {
            final String title = mContext.getString(R.string.weichat_friend);
            builder.addShareViewItem(new ShareViewItem(title, R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
                @Override
                public void onShareItemClick() {
                    if (mShareContentWx == null && mShareImgBitmap == null) {
                        ToastUtil.show(mContext.getString(R.string.tip_wait));
                    } else {
                        mWeChatExecutor.share(mShareImgBitmap, mShareContentWx, 1);
                    }
                    if (onShareItemClickListener != null) {
                        onShareItemClickListener.onShareItemClick(title);
                    }
                    StatService.onEvent(ShopApp.instance, "android#bpm=66.206.3597233.1&cdm=" + mCdm, "");
                }
            }));
        }

        /**
         * Does nothing visible when no mini-program content was set, yet still notifies the
         * listener and sends the event.
         */
        private void addWxMiniAppViewItem(ShareViewNoCancel.Builder builder) {
            final String title = mContext.getString(R.string.weichat_session);
            builder.addShareViewItem(new ShareViewItem(title, R.drawable.wx, new ShareView.ShareViewCallback() {
                @Override
                public void onShareItemClick() {
                    if (mShareContentMiniProgram != null) {
                        mWeChatExecutor.share(mShareContentMiniProgram, 0);
                    }
                    if (onShareItemClickListener != null) {
                        onShareItemClickListener.onShareItemClick(title);
                    }
                    StatService.onEvent(ShopApp.instance, "android#bpm=66.206.3597232.1&cdm=" + mCdm, "");
                }
            }));
        }

        /**
         * Passes the bitmap and Weibo content without a null check, unlike the WeChat buttons.
         */
        private void addWbAppViewItem(ShareViewNoCancel.Builder builder) {
            final String title = "新浪微博";
            builder.addShareViewItem(new ShareViewItem(title, R.drawable.sina, new ShareView.ShareViewCallback() {
                @Override
                public void onShareItemClick() {
                    mWeiboShareExecutor.share(mShareImgBitmap, mShareContentWb);
                    if (onShareItemClickListener != null) {
                        onShareItemClickListener.onShareItemClick(title);
                    }
                    StatService.onEvent(ShopApp.instance, "android#bpm=66.206.3597235.1&cdm=" + mCdm, "");
                }
            }));
        }

        /**
         * Nothing is saved unless there is URL content or a bitmap. The permission check runs only
         * on Android M or later, and only when Device.SHOP_VERSION is at or below the fixed
         * threshold; otherwise the image is saved directly. The statistics event is always sent,
         * but the item listener is never notified for this button.
         */
        private void addSaveImgViewItem(ShareViewNoCancel.Builder builder) {
            builder.addShareViewItem(
                    new ShareViewItem(mContext.getString(R.string.save_txt), R.drawable.icon_save, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            if (mShareContentWx != null || mShareImgBitmap != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && Device.SHOP_VERSION <= 20181217) {
                                    if (hasPermission(getContext(),
                                                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                                        //有权限
                                        saveBtp();
                                    } else {
                                        showFailDialog();
                                    }
                                } else {
                                    saveBtp();
                                }

                            }
                            StatService.onEvent(ShopApp.instance, "android#bpm=66.206.3597234.1&cdm=" + mCdm, "");
                        }
                    }));
        }

    }

    /**
     * The dialog cannot be cancelled, so only its two buttons act on it. The settings button
     * leaves the dialog open and sets isJump2Setting, so that onStart can close it after the user
     * returns.
     */
    public void showFailDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.aarlibs_layout_share_dialog_permission_fail, null);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content);
        contentTv.setText(getContext().getString(R.string.aarlibs_share_write_permission));
        contentView.findViewById(R.id.action_dialog_permission_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        contentView.findViewById(R.id.action_dialog_permission_jump).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2PackInfoAty(ShopApp.instance);
                isJump2Setting = true;
            }
        });
        permissionDialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(contentView)
                .show();
    }

    /**
     * Guarded so that it is safe to call when no dialog was created or the dialog is already
     * closed.
     */
    private void dismissDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();

        }
    }

    /**
     * The caller passes the application instance rather than an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required to start the settings screen from that context.
     */
    private void jump2PackInfoAty(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * The hosting screen must call this for the settings round trip to work. Permissions are
     * checked again only after a jump to settings, and the dialog stays open if they are still
     * missing. The flag is cleared on every call, so later onStart calls do not check again.
     */
    public void onStart() {
        if (this.isJump2Setting) {
            if (hasPermission(ShopApp.instance,
                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                dismissDialog();
            }
        }
        this.isJump2Setting = false;
    }
}
