/*
 * Pull-down header for the refresh-layout library's RefreshHeader interface, built as a vertical
 * LinearLayout holding a content-offset spacer, a top-margin spacer, a text line and a top-cropped
 * Lottie view. Its animations, image assets, sizes and text style come from the provider held by
 * the YPDRefresh singleton, and they are re-read whenever the style type changes. While the user
 * drags, onMoving turns the pull offset into animation progress and grows the Lottie view and the
 * margin spacer. onStateChanged moves between the pulling segment and, after release, the rest of
 * the pulling animation; the animator listener then loops a separate refreshing animation if one
 * is set. Sizes are summed and reported to a parent YPDRefreshView.
 */
package com.dorleno.ypdrefresh.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdrefresh.R;
import com.dorleno.ypdrefresh.YPDRefresh;
import com.dorleno.ypdrefresh.pojo.YPDRefreshConfigData;
import com.dorleno.ypdrefresh.provider.OnYPDRefreshResourceProvider;

/**
 * Description lottie实现的刷新头部
 */
public class YPDRefreshLottieHeader extends LinearLayout implements RefreshHeader {
    String TAG = "YPDRefreshLottieHeader";
    private YPDCropTopAnimationView mLottieView;
    private LottieComposition mPullingLottie;
    private LottieComposition mRefreshingLottie;
    private View mContentOffsetView;
    /**
     * Pull distance that must be covered before the Lottie view starts to grow in onMoving; it
     * also counts toward the total height.
     */
    private int mContentOffsetY;
    private View mTopMarginView;
    private TextView mHeaderTextView;
    private int mTopMargin; //顶部距离
    private int mLottieViewHeight; //动效控件高度
    private int mRefreshingHeight; //刷新中停留的像素值
    private boolean mIsPullDownToRefresh = false;
    /**
     * Fraction of the pulling animation reached while dragging; a provider config value other than
     * -1 replaces it.
     */
    private float mPullingMaxProgress = 0.73f;
    /**
     * Exactly "dark" selects the dark text colour; any other value selects the light colour.
     */
    private String mStyleType = "dark";
    private final int mDefaultHeaderTextSize = 13; //默认Text Size
    /**
     * Estimated from font size and padding rather than measured; it stays 0 until a config
     * supplies text settings.
     */
    private int mHeaderTextViewHeight = 0;

    public YPDRefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With bottom gravity, any spare height sits above the children, so the Lottie view stays
        // at the header's bottom edge.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        mContentOffsetView = new View(context);
        LayoutParams contentOffsetViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContentOffsetView.setLayoutParams(contentOffsetViewLp);
        addView(mContentOffsetView);

        mTopMarginView = new View(context);
        LayoutParams topMarginViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mTopMarginView.setLayoutParams(topMarginViewLp);
        addView(mTopMarginView);

        mHeaderTextView = new TextView(context);
        LayoutParams headerTextLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mHeaderTextView.setLayoutParams(headerTextLp);
        mHeaderTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mHeaderTextView);

        mLottieView = new YPDCropTopAnimationView(context);
        // The padding is set before the height is computed, so getLottieViewHeight adds these 10dp
        // to the default height.
        mLottieView.setPadding(0, 0, 0, DisplayUtils.dp2px(getContext(), 10));
        mLottieViewHeight = getLottieViewHeight(0);
        LayoutParams lottieViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, mLottieViewHeight);
        mLottieView.setLayoutParams(lottieViewLp);
        mLottieView.useHardwareAcceleration(true);
        mLottieView.addAnimatorListener(mAnimatorListener);
        addView(mLottieView);
        // 设置样式
        updateProvider(mStyleType);
    }

    @Override
    public @NonNull View getView() {
        return this;
    }

    @Override
    public @NonNull SpinnerStyle getSpinnerStyle() {
        //平移拖动效果
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mLottieView == null) return;
        // 手指拖动中，按下拉偏移设置下拉动画进度
        if (mIsPullDownToRefresh && getParentView() != null && getParentView().isTouching()) {
            // Stops the free play started in onStateChanged, so progress follows the finger
            // directly.
            if (mLottieView.isAnimating()) {
                mLottieView.cancelAnimation();
            }
            int totalHeight = 0;
            if (mRefreshingHeight == 0) {
                totalHeight = getTotalHeight();
            } else {
                totalHeight = mRefreshingHeight;
            }
            // Full pulling progress takes an offset of 1.7 times the base height; e.g. base 200,
            // offset 170 and limit 0.73 give 170 / 340 * 0.73 = 0.365.
            float progress = (float) offset / ((float) totalHeight * 1.7f) * mPullingMaxProgress;
            mLottieView.setProgress(progress);
        }
        // offset超过内容偏移后，开始改变动效控件和顶部间距的高度
        if (mContentOffsetY > 0 && mLottieViewHeight > 0) {
            // 动效控件高度为 offset - mContentOffsetY，最大不超过 mLottieViewHeight
            int newLottieHeight = Math.min(Math.max(0, offset - mContentOffsetY), mLottieViewHeight);
            // This runs only when a content offset is set. For example, with offset 170, content
            // offset 50, Lottie height 100 and top margin 40, the Lottie view is capped at 100 and
            // the margin spacer gets 170 - 50 - 100 = 20.
            DisplayUtils.setViewHeight(mLottieView, newLottieHeight);
            if (mTopMargin > 0) {
                // TopMargin不为0开始计算TopMargin高度
                int newHeaderHeight = Math.min(Math.max(0, offset - mContentOffsetY - mLottieViewHeight), mTopMargin);
                DisplayUtils.setViewHeight(mTopMarginView, newHeaderHeight);
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Clearing the flag stops offset-driven progress and lets the animator listener swap in
        // the refreshing loop when the pulling animation ends.
        mIsPullDownToRefresh = false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (mLottieView != null) {
            // This also stops the endlessly repeating refreshing loop; returning 0 means no delay
            // before the header springs back.
            mLottieView.cancelAnimation();
        }
        return 0;//延迟0毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//是否启用横向拖动
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
            @NonNull RefreshState newState) {
        // Without a pulling composition, none of these transitions change the animation.
        if (mPullingLottie == null || mLottieView == null) return;
        if (newState == RefreshState.None) {
            // Going back to idle restores the pulling composition, so the next pull starts from it
            // rather than from the refreshing loop.
            mLottieView.setComposition(mPullingLottie);
        } else if (oldState == RefreshState.None && newState == RefreshState.PullDownToRefresh) {
            // 下拉刷新
            mLottieView.setComposition(mPullingLottie);
            mLottieView.setProgress(0);
            mLottieView.setRepeatCount(0);
            // Limits playback to the dragging segment, 0 to mPullingMaxProgress, so the rest stays
            // for after release.
            mLottieView.setMinAndMaxProgress(0, mPullingMaxProgress);
            mLottieView.playAnimation();
            mIsPullDownToRefresh = true;
        } else if (oldState == RefreshState.ReleaseToRefresh && newState == RefreshState.RefreshReleased) {
            mLottieView.pauseAnimation();
            mLottieView.setComposition(mPullingLottie);
            // After release, playback resumes at the drag limit and plays the rest of the
            // animation once; the flag is cleared so that its end triggers the refreshing loop.
            mLottieView.setProgress(mPullingMaxProgress);
            mLottieView.setMinAndMaxProgress(mPullingMaxProgress, 1);
            mLottieView.setRepeatCount(0);
            mLottieView.playAnimation();
            mIsPullDownToRefresh = false;
        }
    }

    private YPDRefreshView getParentView() {
        // Only a YPDRefreshView parent is returned; any other parent yields null, and the height
        // updates sent to the parent are skipped.
        if (getParent() instanceof YPDRefreshView) {
            return (YPDRefreshView) getParent();
        }
        return null;
    }

    /**
     * 获取总高度
     *
     * @return mContentOffsetY + mTopMargin + mLottieViewHeight + mHeaderTextViewHeight
     */
    private int getTotalHeight() {
        return mContentOffsetY + mTopMargin + mLottieViewHeight + mHeaderTextViewHeight;
    }

    //==============辅助设置方法==============
    private void resetHeight() {
        // The spacers and the Lottie view are set to their configured heights, and their sum is
        // reported as the header height.
        DisplayUtils.setViewHeight(mContentOffsetView, mContentOffsetY);
        DisplayUtils.setViewHeight(mLottieView, mLottieViewHeight);
        DisplayUtils.setViewHeight(mTopMarginView, mTopMargin);
        // 将总高度设置给父控件
        if (getParentView() != null) {
            getParentView().setHeaderHeightPx(getTotalHeight());
        }
    }

    /**
     * When this is non-zero, onMoving uses it instead of the total height as the base for mapping
     * the pull offset to progress.
     */
    void setRefreshingHeight(int refreshingHeight) {
        mRefreshingHeight = refreshingHeight;
    }

    /**
     * 下拉到该高度时，顶部内容才开始显示下拉样式
     */
    void setContentOffsetY(int contentOffsetPx) {
        mContentOffsetY = contentOffsetPx;
        resetHeight();
        if (mLottieView != null) {
            // Stores the current size as the crop view's fixed size; before layout both values are
            // 0, which the crop view treats as "use the current size".
            mLottieView.setDefaultParams(mLottieView.getWidth(), mLottieView.getHeight());
        }
    }

    /**
     * 设置顶部间距
     */
    void setLottieTopMargin(int topMargin) {
        this.mTopMargin = topMargin;
        resetHeight();
    }

    void setImageAssetsFolder(String assetsFolder) {
        // An empty or null folder is ignored, and any folder set earlier stays.
        if (!TextUtils.isEmpty(assetsFolder) && mLottieView != null) {
            mLottieView.setImageAssetsFolder(assetsFolder);
        }
    }

    void setImageAssetsDelegate(ImageAssetDelegate delegate) {
        if (delegate != null && mLottieView != null) {
            mLottieView.setImageAssetDelegate(delegate);
        }
    }

    /**
     * A null composition keeps the previous one.
     */
    void setPullingLottie(LottieComposition pullingLottie) {
        if (pullingLottie != null) {
            this.mPullingLottie = pullingLottie;
            if (mLottieView != null) {
                mLottieView.setComposition(mPullingLottie);
            }
        }
    }

    void setRefreshLottie(LottieComposition refreshLottie) {
        if (refreshLottie != null) {
            this.mRefreshingLottie = refreshLottie;
        }
    }

    void setStyleType(String styleType) {
        mStyleType = styleType;
        updateProvider(mStyleType);
    }

    private final AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // 如果使用另外一个Lottie资源当做刷新动画时，播放完下拉动画时，就替换并播放
            if (mRefreshingLottie != null && !mIsPullDownToRefresh && mLottieView != null) {
                // The flag check stops the swap when the pulling segment ends while the user is
                // still pulling.
                mLottieView.pauseAnimation();
                mLottieView.setComposition(mRefreshingLottie);
                // Loops until onFinish cancels it or an idle state restores the pulling
                // composition.
                mLottieView.setRepeatCount(ValueAnimator.INFINITE);
                mLottieView.setMinAndMaxProgress(0, 1);
                mLottieView.playAnimation();
            }
        }
    };

    private void updateProvider(String styleType) {
        OnYPDRefreshResourceProvider resourceProvider = YPDRefresh.getInstance().getProvider();
        // Without a provider, nothing changes, including the text style, because this return also
        // skips updateHeaderTextStyle.
        if (resourceProvider == null) return;
        setPullingLottie(resourceProvider.getPullingLottie(getContext(), styleType));
        setRefreshLottie(resourceProvider.getRefreshLottie(getContext(), styleType));
        String assets = resourceProvider.getImageAssetsFolder(styleType);
        ImageAssetDelegate delegate = resourceProvider.getImageAssetsDelegate(styleType);
        // An assets folder takes precedence, and the delegate is applied only when no folder is
        // given.
        if (!TextUtils.isEmpty(assets)) {
            setImageAssetsFolder(assets);
        } else if (delegate != null) {
            setImageAssetsDelegate(delegate);
        }
        YPDRefreshConfigData YPDRefreshConfigData = resourceProvider.getYPDRefreshConfigData();
        if (YPDRefreshConfigData != null) {
            if (YPDRefreshConfigData.getPullingMaxProgress() != -1) {
                mPullingMaxProgress = YPDRefreshConfigData.getPullingMaxProgress();
            }
            if (mLottieView != null && mLottieView.getLayoutParams() != null
                    && (YPDRefreshConfigData.getWidth() != 0 || YPDRefreshConfigData.getHeight() != 0)) {
                ViewGroup.LayoutParams layoutParams = mLottieView.getLayoutParams();
                if (YPDRefreshConfigData.getWidth() != 0) {
                    layoutParams.width = YPDRefreshConfigData.getWidth();
                }
                if (YPDRefreshConfigData.getHeight() != 0) {
                    // The configured height has the view's padding added, e.g. 120 plus the 10dp
                    // bottom padding.
                    mLottieViewHeight = getLottieViewHeight(YPDRefreshConfigData.getHeight());
                    layoutParams.height = mLottieViewHeight;
                }
                mLottieView.setLayoutParams(layoutParams);
            }
            // Posted so it runs after the current message, when the header may have been added to
            // its parent; before that, getParentView returns null.
            post(() -> {
                if (YPDRefreshConfigData.getRefreshingHeight() != 0 && getParentView() != null) {
                    getParentView().setRefreshingHeight(YPDRefreshConfigData.getRefreshingHeight());
                }
            });
        }
        // Runs even when the config is null, in which case only the default colours are applied.
        updateHeaderTextStyle(YPDRefreshConfigData, styleType);
    }

    //================Header Text================
    private void updateHeaderTextStyle(YPDRefreshConfigData YPDRefreshConfigData, String styleType) {
        if (mHeaderTextView == null) return;
        if (YPDRefreshConfigData != null) {
            mHeaderTextView.setText(YPDRefreshConfigData.getHeaderText());
            int sp, paddingHeight;
            // Sizes of zero or less fall back to 13; TextView.setTextSize(float) treats the value
            // as sp.
            sp = YPDRefreshConfigData.getHeaderTextSize() > 0 ? YPDRefreshConfigData.getHeaderTextSize()
                    : mDefaultHeaderTextSize;
            mHeaderTextView.setTextSize(sp);
            mHeaderTextView.setPadding(YPDRefreshConfigData.getHeaderTextViewLeftPadding(),
                    YPDRefreshConfigData.getHeaderTextViewTopPadding(),
                    YPDRefreshConfigData.getHeaderTextViewRightPadding(),
                    YPDRefreshConfigData.getHeaderTextViewBottomPadding());
            // 重置控件实际高度
            // 文字高度按字号 + 3dp 估算
            paddingHeight = DisplayUtils.dp2px(getContext(), sp + 3);
            mHeaderTextViewHeight = paddingHeight
                    + YPDRefreshConfigData.getHeaderTextViewTopPadding()
                    + YPDRefreshConfigData.getHeaderTextViewBottomPadding();
        }
        int lightBgColor;
        int darkBgColor;
        // A configured colour of 0 falls back to the colour resource for that mode.
        lightBgColor =
                YPDRefreshConfigData == null || YPDRefreshConfigData.getHeaderTextColorForLight() == 0 ?
                        ContextCompat.getColor(getContext(), R.color.color_text_light)
                        : YPDRefreshConfigData.getHeaderTextColorForLight();
        darkBgColor =
                YPDRefreshConfigData == null || YPDRefreshConfigData.getHeaderTextColorForDark() == 0 ?
                        ContextCompat.getColor(getContext(), R.color.color_text_dark)
                        : YPDRefreshConfigData.getHeaderTextColorForDark();
        if (TextUtils.equals("dark", styleType)) {
            mHeaderTextView.setTextColor(darkBgColor);
        } else {
            mHeaderTextView.setTextColor(lightBgColor);
        }
    }

    //================Lottie宽高================
    private int getLottieViewHeight(int configHeight) {
        // A configured height of zero or less uses the ypd_dimen_8 resource; padding is added only
        // once mLottieView exists.
        int lottieViewHeight = configHeight > 0 ? configHeight
                : getResources().getDimensionPixelSize(R.dimen.ypd_dimen_8);
        lottieViewHeight += (mLottieView != null ? mLottieView.getPaddingBottom() : 0);
        lottieViewHeight += (mLottieView != null ? mLottieView.getPaddingTop() : 0);
        return lottieViewHeight;
    }

    //================资源清理================
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLottieView != null) {
            // Removing before adding ensures that re-attaching never registers the listener twice,
            // including after initView has already added it.
            mLottieView.removeAnimatorListener(mAnimatorListener);
            mLottieView.addAnimatorListener(mAnimatorListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除动画监听，重新挂载时再添加
        if (mLottieView != null) {
            if (mAnimatorListener != null) {
                mLottieView.removeAnimatorListener(mAnimatorListener);
            }
        }
    }
}
