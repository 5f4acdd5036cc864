/*
 * Builds the splash screen's views from the launch layout without a parent, holds them in public
 * fields for callers, and places the logo according to screen mode. setSplashBackground plays a
 * bundled logo GIF once per calendar day, using a shared-preferences date that is written only
 * after the GIF's total frame time has elapsed. onShowGif loads the GIF with Glide, limits it to
 * one loop, and reads each frame's delay by reflection on Glide internals to schedule the
 * completion callback. onHideGif just hides the GIF view.
 */
package com.xiaomi.shop.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xiaomi.shop.R;
import com.xiaomi.shop.utils.DateUtil;
import com.xiaomi.shop.utils.SPUtil;
import com.xiaomi.shop2.privacy.PrivacyUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop.pay.ui.utils.DensityWithContextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SplashViewHolder implements ViewHolderAble {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    public FrameLayout mRootView;
    public ImageView mImgBg;//第一张背景
    public ImageView mImgBottomBg;//第二章背景
    public ImageView mImgSplashLogo;//logo
    public ImageView mGifSplashLogo;//logo动画
    public LinearLayout mLinSplashLogo;//logo和背景的父容器
    public SkipView mImgSkip;//跳过按钮
    public SplashActionView mActionView;//按钮广告
    public LoadingView mLoading;
    public TextView mTxvWifiPreloadTip;//wifi提示文案
    public FrameLayout mFirstOpenLayout;

    public static final String SP_SHOW_SPLASH_LOGO_GIF_DATE = "sp_show_splash_logo_gif_date";
    public SplashViewHolder(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialViewHolder(mLayoutInflater);
    }

    private void initialViewHolder(LayoutInflater inflater) {
        // mRootView comes back unattached, so it is shown only once a caller adds it to a
        // hierarchy.
        mRootView = (FrameLayout) inflater.inflate(R.layout.launch, null);
        mImgBg = (ImageView) mRootView.findViewById(R.id.bg);
        mImgBottomBg = (ImageView) mRootView.findViewById(R.id.bg_splash_logo);
        mImgSplashLogo = (ImageView) mRootView.findViewById(R.id.bg_splash_logo_img);
        mGifSplashLogo = (ImageView) mRootView.findViewById(R.id.bg_splash_logo_gif);
        mLinSplashLogo = (LinearLayout) mRootView.findViewById(R.id.bg_splash_logo_lin);
        RelativeLayout.LayoutParams imgParams =
                (RelativeLayout.LayoutParams) mImgSplashLogo.getLayoutParams();
        RelativeLayout.LayoutParams gifParams =
                (RelativeLayout.LayoutParams) mGifSplashLogo.getLayoutParams();
        // The logo and GIF LayoutParams are edited in place before the views are laid out, so the
        // new top margins apply at first layout without a setLayoutParams call.
        int screenOrientation = mRootView.getContext().getResources().getConfiguration().orientation;
        Configuration configuration = mRootView.getContext().getResources().getConfiguration();
        // Split screen, as judged by DeviceUtil from the configuration, removes the top margin
        // entirely. Otherwise landscape uses 50 dp and portrait 151.67 dp, each converted to
        // pixels by DensityWithContextUtil.dip2px.
        if (DeviceUtil.getInstance().isSplitScreenAccordingConfig(configuration)) {
            imgParams.topMargin = 0;
            gifParams.topMargin = 0;
        } else {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                imgParams.topMargin = DensityWithContextUtil.dip2px(mContext, 50);
                gifParams.topMargin = DensityWithContextUtil.dip2px(mContext, 50);
            }else{
                //竖屏
                imgParams.topMargin = DensityWithContextUtil.dip2px(mContext, 151.67f);
                gifParams.topMargin = DensityWithContextUtil.dip2px(mContext, 151.67f);
            }
        }
        mImgSkip = (SkipView) mRootView.findViewById(R.id.skip);
        mActionView = (SplashActionView) mRootView.findViewById(R.id.ic_action_view);
        mLoading = (LoadingView) mRootView.findViewById(R.id.loading);
        mTxvWifiPreloadTip = (TextView) mRootView.findViewById(R.id.tvx_wifi_preload_tip);
        mFirstOpenLayout = (FrameLayout) mRootView.findViewById(R.id.layout_first_open);
        // The first-open layout starts hidden, and nothing in this class shows it again.
        mFirstOpenLayout.setVisibility(View.GONE);
    }

    /**
     * 设置logo和背景背景
     */
    public void setSplashBackground() {
        mLinSplashLogo.setVisibility(View.VISIBLE);
        //当天是否播放过gif
        String stringSP = SPUtil.getStringSP(SP_SHOW_SPLASH_LOGO_GIF_DATE, "");
        // The GIF plays when the stored date differs from today, including when nothing is
        // stored yet.
        if (!DateUtil.getDate().equals(stringSP)) {
            onShowGif(new SplashViewHolder.GifListener() {
                @Override
                public void gifPlayComplete() {
                    // The date is saved only when playback finishes, so if the load fails, the
                    // delay lookup throws, or the callback never runs, the GIF plays again on the
                    // next launch.
                    SPUtil.setStringSP(SP_SHOW_SPLASH_LOGO_GIF_DATE, DateUtil.getDate());
                }
            });
        } else {
            //无gif，显示默认图片
            if (mGifSplashLogo.getVisibility() != View.VISIBLE) {
                mImgSplashLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onShowGif(GifListener gifListener) {
        mGifSplashLogo.setVisibility(View.VISIBLE);
        Glide.with(mContext).asGif().load(R.drawable.default_splash_logo_gif).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // A failed load skips the timing code entirely, so gifPlayComplete is never
                // called.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // Walks GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder by reflection to reach the decoder instance whose
                    // getDelay(int) gives per-frame delays. Any renamed or missing member throws,
                    // which the catch below prints and swallows, leaving the callback unscheduled.
                    Field fieldState = GifDrawable.class.getDeclaredField("state");
                    fieldState.setAccessible(true);
                    Object objGifState = fieldState.get(resource);
                    Field fieldFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    fieldFrameLoader.setAccessible(true);
                    Object objFrameLoader = fieldFrameLoader.get(objGifState);
                    Field fieldGifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    fieldGifDecoder.setAccessible(true);
                    Object objGifDecoder = fieldGifDecoder.get(objFrameLoader);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);
                    //设置只播放一次
                    resource.setLoopCount(1);
                    //获得总帧数
                    int count = resource.getFrameCount();
                    int delay = 0;
                    // Sums each frame's delay in milliseconds; for example, 25 frames of 40 ms
                    // give 1000 ms, so the callback fires about one second after the image is
                    // ready.
                    for (int i = 0; i < count; i++) {
                        //计算每一帧延时时间，这里必须用invoke调用，传入objGifDecoder对象
                        delay += (int) PrivacyUtil.invoke(getDelay, objGifDecoder, i);
                    }
                    //延时到播放结束后回调
                    mGifSplashLogo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The listener may be null, in which case the timer still runs but
                            // does nothing.
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide set the drawable into mGifSplashLogo as usual.
                return false;
            }
        }).into(mGifSplashLogo);
    }

    public void onHideGif() {
        // Only the GIF view is hidden, and the static logo's visibility is left unchanged.
        mGifSplashLogo.setVisibility(View.GONE);
    }

    /**
     * Callback fired once the one-loop GIF's summed frame delays have elapsed.
     */
    public interface GifListener {
        void gifPlayComplete();
    }
}
