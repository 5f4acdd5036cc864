package com.xiaomi.shop.splash.helper;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.glide.GlideSimpleLoaderListener;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.youpin.log.LogUtils;

/**
 * 开屏图片加载
 */
public class SplashImageHelper {

    /**
     * 取消图片的加载
     *
     * @param splashImage 图片控件
     */
    public static void cancelLoadImage(ImageView splashImage) {
        // picasso
        if (splashImage != null) {
            // GIF loads started by displayGif go through Glide and are not passed to this call.
            PicUtil.getInstance().cancelLoad(splashImage);
        }
    }

    /**
     * 显示开屏图片
     *
     * @param imageView 图片控件
     * @param url       图片url
     * @param needFit   needFit
     */
    public static void displayImage(ImageView imageView, String url, boolean needFit) {
        // picasso
        displayImage(imageView, url, needFit, null);
    }

    /**
     * 显示开屏图片
     *
     * @param imageView 图片控件
     * @param url       图片url
     * @param needFit   needFit
     * @param callback  加载完成回调，若加载失败回调onError
     */
    public static void displayImage(final ImageView imageView, String url, boolean needFit, Callback callback) {
        // picasso
        if (imageView != null && !TextUtils.isEmpty(url)) {
            // With a null view or empty url nothing is loaded, and callback is never called.
            RequestCreator requestCreator = PicUtil.getInstance()
                    .load(url);

            if (needFit) {
                // fit() waits until the view is measured and resizes the image to its bounds.
                requestCreator.fit();
            }

            requestCreator.into(imageView, callback);

        }
    }

    /**
     * 显示开屏动画
     *
     * @param imageView      图片控件
     * @param url            图片url
     * @param loaderListener 加载完成回调
     */
    public static void displayGif(final ImageView imageView, String url, final GlideSimpleLoaderListener loaderListener) {
        // glide
        if (imageView != null && !TextUtils.isEmpty(url)) {
            // Glide ties this request to ShopApp.instance rather than to the screen holding the
            // view.
            Glide.with(ShopApp.instance)
                    .asGif()
                    .load(url)
                    .into(new ImageViewTarget<GifDrawable>(imageView) {
                        @Override
                        public void onResourceReady(@NonNull GifDrawable resource,
                                                    @Nullable Transition<? super GifDrawable> transition) {
                            // The super call sets and starts the drawable through setResource. The
                            // loop count is applied after that, and after onCompleted has already
                            // run.
                            super.onResourceReady(resource, transition);
                            // 设置动图循环次数,-1表示循环播放
                            if (resource instanceof GifDrawable) {
                                resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                            }
                            LogUtils.d("--Splash--", "--onResourceReady--");
                        }

                        @Override
                        protected void setResource(@Nullable GifDrawable resource) {
                            // Glide also calls this with null when a load starts, fails or is
                            // cleared. onCompleted fires only when the GIF is set, so a failed
                            // load never reports completion.
                            if (resource != null) {
                                imageView.setImageDrawable(resource);
                                if (loaderListener != null) {
                                    loaderListener.onCompleted();
                                }
                            }

                            LogUtils.d("--Splash--", "--setResource--");
                        }

                    });
        }
    }

}
