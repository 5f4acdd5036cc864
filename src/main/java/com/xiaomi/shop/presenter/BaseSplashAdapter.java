/*
 * Base class for splash-screen binders that set up the skip and ad buttons on a SplashViewHolder
 * and start the countdown that leads to the automatic jump away from the splash. Subclasses
 * implement onBindView. They call initSkipAndADBtn first, then showSkipBtnAndAutoJump and
 * showImageBgAndADBtn once their media is ready. The host activity is the only shared state, and
 * it is used for jumps and for the finishing check.
 */
package com.xiaomi.shop.presenter;

import android.app.Activity;
import android.view.View;

import com.xiaomi.shop.splash.SplashDataManager;
import com.xiaomi.shop.splash.SplashStatManager;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop.view.SkipView;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop.view.ViewHolderAble;
import com.xiaomi.shop2.entity.SplashInfoData;
import com.xiaomi.shop2.entity.UrlData;
import com.xiaomi.shop2.util.AndroidUtil;

public abstract class BaseSplashAdapter<T, V extends ViewHolderAble> {

    public static final int DEFAULT_SPLASH_DURATION = 4;
    protected Activity mActivity;

    public BaseSplashAdapter(Activity activity) {
        mActivity = activity;
    }

    public abstract boolean onBindView(T data, V viewHolder);

    /**
     * Only attaches click handlers to both buttons. It does not make either of them visible.
     */
    protected void initSkipAndADBtn(SplashViewHolder viewHolder,
            SplashInfoData.SplashDataItemBean dataItemBean) {
        initSkipBtn(viewHolder, dataItemBean);
        initADBtn(viewHolder, dataItemBean);
    }

    /**
     * Switches the holder from the logo layout to the full media layout by hiding the logo views
     * and showing the background and action view. The bottom background is shown only for non-GIF
     * items. The ad-button visibility stat is recorded on every call.
     */
    protected void showImageBgAndADBtn(final SplashViewHolder viewHolder,
            SplashInfoData.SplashDataItemBean dataItemBean) {
        if (viewHolder != null) {
            viewHolder.mLinSplashLogo.setVisibility(View.GONE);
            if (SplashDataManager.getInstance().isImageNotGif(dataItemBean)) {
                viewHolder.mImgBottomBg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mImgBottomBg.setVisibility(View.GONE);
            }
            viewHolder.mImgSplashLogo.setVisibility(View.GONE);
            viewHolder.mGifSplashLogo.setVisibility(View.GONE);
            viewHolder.mImgBg.setVisibility(View.VISIBLE);
            viewHolder.mActionView.setVisibility(View.VISIBLE);

            SplashStatManager.getInstance().visibleAdBtn(dataItemBean);
        }
    }

    private void initSkipBtn(final SplashViewHolder viewHolder,
            final SplashInfoData.SplashDataItemBean dataItemBean) {
        if (viewHolder != null && viewHolder.mImgSkip != null) {
            // A skip tap jumps at once (delay 0), logs the tap, then calls desDestroyRun on the
            // skip view.
            viewHolder.mImgSkip.setOnClickListener(v -> {
                SplashCommonUtils.autoJump(mActivity, null, 0);
                SplashStatManager.getInstance().touchSkipBtn(dataItemBean);
                viewHolder.mImgSkip.desDestroyRun();
            });
        }
    }

    /**
     * The countdown length comes from getDuration, which gives 0 when the item has no detail.
     */
    protected void showSkipBtnAndAutoJump(final SkipView skipBtn,
            final SplashInfoData.SplashDataItemBean dataItemBean) {
        final int skipDuration = getDuration(dataItemBean);
        showSkipBtnAndAutoJump(skipBtn, skipDuration, 0, dataItemBean);
    }

    /**
     * Posts to the UI thread after the given delay, which is 0 on the first call. If the app does
     * not yet allow the skip button, it reposts itself every 300 ms until it does or the activity
     * is null or finishing. The hadStartRunDuration guard means the countdown and the auto-jump
     * are started only once per SkipView.
     */
    private void showSkipBtnAndAutoJump(final SkipView skipBtn, final int skipDuration,
            long delay, final SplashInfoData.SplashDataItemBean dataItemBean) {
        if (skipBtn != null && mActivity != null && !mActivity.isFinishing()) {
            AndroidUtil.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    if (SplashCommonUtils.appCanDisplaySplashSkipBtn()) {
                        if (!skipBtn.hadStartRunDuration()) {
                            skipBtn.setVisibility(View.VISIBLE);
                            skipBtn.setDuration(skipDuration);
                            skipBtn.startRunDuration();
                            // The skip view counts down either way. The delayed auto-jump is
                            // scheduled only while the data manager has not stopped it.
                            if (!SplashDataManager.getInstance().isStopAutoJump()) {
                                SplashCommonUtils.autoJump(mActivity, null, skipDuration);
                            }
                            SplashStatManager.getInstance().visibleSkipBtn(dataItemBean);
                        }

                    } else {
                        // skip button not allowed yet, try again shortly
                        showSkipBtnAndAutoJump(skipBtn, skipDuration, 300, dataItemBean);
                    }
                }
            }, delay);
        }
    }

    private void initADBtn(SplashViewHolder viewHolder,
            final SplashInfoData.SplashDataItemBean dataItemBean) {

        if (viewHolder != null && viewHolder.mActionView != null) {
            viewHolder.mActionView.initData(dataItemBean);
            viewHolder.mActionView.setOnClickListener(v -> jumpSplashUrl(dataItemBean));
        }
    }

    /**
     * An ad tap jumps only when isHasRefreshToken is true, and does nothing otherwise. The URL
     * data is built with the page code "ad".
     */
    protected void jumpSplashUrl(SplashInfoData.SplashDataItemBean data) {
        if (SplashDataManager.getInstance().isHasRefreshToken()){
            SplashCommonUtils.autoJumpBySplashUrl(mActivity, getUrlData("ad", data), 0);
        }
    }

    /**
     * Returns 0 when the bean or its detail is null. In that case showSkipBtnAndAutoJump passes 0
     * to both setDuration and autoJump.
     */
    protected int getDuration(SplashInfoData.SplashDataItemBean dataItemBean) {
        return dataItemBean != null && dataItemBean.splashDetail != null ?
                (int) dataItemBean.splashDetail.duration : 0;
    }

    protected UrlData getUrlData(String fromPageCode, SplashInfoData.SplashDataItemBean data) {
        return SplashStatManager.getInstance().getUrlData(fromPageCode, data);
    }

}
