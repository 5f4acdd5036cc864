/*
 * Shows the splash-screen button image plus an optional text label from a SplashDataItemBean.
 * initData records on the view's tags whether the image is a GIF and whether it has loaded, then
 * starts the load through SplashImageHelper. For a static image, a Picasso callback later marks
 * success or puts in the local default. checkButtonBg reads those tags afterwards and, if a static
 * image has still not loaded, cancels the request and uses the local default button drawable.
 */
package com.xiaomi.shop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.R;
import com.xiaomi.shop.splash.helper.SplashImageHelper;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.youpin.log.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 开屏广告图的 Button
 */
public class SplashActionView extends FrameLayout {
    public static final String TAG = "SplashActionView";
    private View mActionView;
    private ImageView mImgView;
    private TextView mContent;

    public SplashActionView(@NonNull Context context) {
        super(context);
        init();
    }

    public SplashActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With a non-null root, inflate returns that root, so mActionView holds this view rather
        // than the layout's top child.
        mActionView = inflate(getContext(), R.layout.splash_action_view, this);
        mImgView = (ImageView) findViewById(R.id.bg_action);
        mContent = (TextView) findViewById(R.id.content);
    }

    public void checkButtonBg() {
        //当前按钮不为gif类型，且按钮图未加载成功时，使用本地默认按钮
        Object isGif = getTag(R.id.image_is_gif);
        Object isSuccess = getTag(R.id.image_load_success);
        // Both tags are Booleans only after initData got past its early returns; otherwise getTag
        // gives null and nothing changes. GIF buttons are never replaced here.
        if (isGif instanceof Boolean && !(boolean) isGif && isSuccess instanceof Boolean && !(boolean) isSuccess && mImgView != null) {
            LogUtils.d(TAG, "splash checkButtonBg cancelLoadImage and use default local image");
            SplashImageHelper.cancelLoadImage(mImgView);
            mImgView.setImageResource(com.xiaomi.shop.R.drawable.bg_splash_button);
        }
    }

    public void initData(final SplashInfoData.SplashDataItemBean splashDataItemBean) {
        if (splashDataItemBean == null || splashDataItemBean.splashDetail == null) {
            return;
        }
        SplashInfoData.SplashDetailBean splashDetail = splashDataItemBean.splashDetail;
        if (TextUtils.isEmpty(splashDetail.buttonStyleImage)) {
            return;
        }
        Boolean isGif = TextUtils.equals(splashDetail.buttonStyleImageType, "image/gif");
        setTag(R.id.image_is_gif, isGif);
        // Load success starts false and only the static-image callback sets it true, so a GIF's
        // tag stays false but is ignored because isGif is true.
        setTag(R.id.image_load_success, false);
        if (!isGif) {
            ImageLoadCallback callback = new ImageLoadCallback(this);
            SplashImageHelper.displayImage(mImgView, splashDetail.buttonStyleImage, false, callback);
        } else {
            SplashImageHelper.displayGif(mImgView, splashDetail.buttonStyleImage, null);
        }
        showBtnText(splashDetail.buttonText);
    }

    private void showBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mContent.setText(text);
            mContent.setVisibility(VISIBLE);
        } else {
            mContent.setVisibility(GONE);
        }
    }

    private static class ImageLoadCallback implements Callback {
        /**
         * A weak reference keeps a pending image load from holding the view alive, and each
         * callback returns early once it has been cleared.
         */
        private WeakReference<SplashActionView> mActionViewRef;

        public ImageLoadCallback(SplashActionView actionView) {
            mActionViewRef = new WeakReference<>(actionView);
        }

        @Override
        public void onSuccess() {
            if (mActionViewRef == null || mActionViewRef.get() == null) {
                return;
            }
            mActionViewRef.get().setTag(R.id.image_load_success, true);
        }

        @Override
        public void onError() {
            if (mActionViewRef == null || mActionViewRef.get() == null || mActionViewRef.get().mImgView == null) {
                return;
            }
            // Only swaps in the default image and leaves the success tag false, so a later
            // checkButtonBg also cancels and sets the same default.
            mActionViewRef.get().mImgView.setImageResource(com.xiaomi.shop.R.drawable.bg_splash_button);
        }
    }
}
