/*
 * Holds the refresh header's settings as a mutable, serializable bean whose setters return the
 * same instance so that calls can be chained. The header reads it each time it applies a style:
 * the pulling progress limit, the Lottie view size, the refreshing height, and the header text
 * with its padding, size and colours. A value of 0, or -1 for the progress limit, marks a setting
 * as unset, and the header then uses its own default. The padding getters clamp negative values to
 * zero.
 */
package com.dorleno.ypdrefresh.pojo;

import androidx.annotation.FloatRange;

import java.io.Serializable;

/**
 * Description 刷新配置
 */
public class YPDRefreshConfigData implements Serializable {
    /**
     * -1 is the unset marker: the header replaces its 0.73 default only when this differs from -1.
     */
    private float mPullingMaxProgress = -1.0f;
    /**
     * 0 is treated as unset, and the header passes only non-zero values on to its parent view.
     */
    private int mRefreshingHeight;//刷新中停留的高度
    private String mHeaderText;//顶部显示内容
    private int mHeaderTextViewLeftPadding;//Header文字左边距
    private int mHeaderTextViewTopPadding;//Header文字上边距
    private int mHeaderTextViewRightPadding;//Header文字右边距
    private int mHeaderTextViewBottomPadding;//Header文字下边距
    private int mHeaderTextSize;//Header文字大小 单位sp
    /**
     * For both colours, an int of 0 is read as unset and replaced by the header's colour resource
     * for that mode.
     */
    private int mHeaderTextColorForDark;//Header文字颜色 Dark模式
    private int mHeaderTextColorForLight;//Header文字颜色 Light模式
    /**
     * 0 leaves the Lottie view's layout width as it is.
     */
    private int mWidth;//Lottie图片宽度
    /**
     * 0 keeps the default height; a non-zero value has the Lottie view's vertical padding added
     * before use.
     */
    private int mHeight;//Lottie图片高度

    public float getPullingMaxProgress() {
        return mPullingMaxProgress;
    }

    /**
     * lottie在下拉过程中播放到的最大进度（占动画总帧数的百分比），释放后从该进度继续播放到结束。
     *
     * @param pullingMaxProgress
     *            lottie 百分比
     * @return 配置类
     */
    public YPDRefreshConfigData setPullingMaxProgress(
            @FloatRange(from = 0, to = 1) float pullingMaxProgress) {
        // @FloatRange is only an annotation here, so values outside 0..1 are stored unchanged.
        mPullingMaxProgress = pullingMaxProgress;
        return this;
    }

    public YPDRefreshConfigData setHeaderText(String headerText) {
        mHeaderText = headerText;
        return this;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public YPDRefreshConfigData setHeaderTextSize(int size) {
        mHeaderTextSize = size;
        return this;
    }

    public int getHeaderTextSize() {
        return mHeaderTextSize;
    }

    /**
     * The dark colour comes first; the header uses it only when the style type is exactly "dark".
     */
    public YPDRefreshConfigData setHeaderTextColor(int darkColor, int lightColor) {
        mHeaderTextColorForDark = darkColor;
        mHeaderTextColorForLight = lightColor;
        return this;
    }

    public int getHeaderTextColorForLight() {
        return mHeaderTextColorForLight;
    }

    public int getHeaderTextColorForDark() {
        return mHeaderTextColorForDark;
    }

    public YPDRefreshConfigData setHeaderTextViewPadding(int leftPadding, int topPadding, int rightPadding,
            int bottomPadding) {
        mHeaderTextViewLeftPadding = leftPadding;
        mHeaderTextViewTopPadding = topPadding;
        mHeaderTextViewRightPadding = rightPadding;
        mHeaderTextViewBottomPadding = bottomPadding;
        return this;
    }

    public int getHeaderTextViewLeftPadding() {
        // Negative values read back as 0, so -8 becomes 0; the header also adds the top and bottom
        // values to its text-height estimate.
        return Math.max(mHeaderTextViewLeftPadding, 0);
    }

    public int getHeaderTextViewTopPadding() {
        return Math.max(mHeaderTextViewTopPadding, 0);
    }

    public int getHeaderTextViewRightPadding() {
        return Math.max(mHeaderTextViewRightPadding, 0);
    }

    public int getHeaderTextViewBottomPadding() {
        return Math.max(mHeaderTextViewBottomPadding, 0);
    }

    public int getWidth() {
        return mWidth;
    }

    public YPDRefreshConfigData setWidth(int width) {
        mWidth = width;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    public YPDRefreshConfigData setHeight(int height) {
        mHeight = height;
        return this;
    }

    public int getRefreshingHeight() {
        return mRefreshingHeight;
    }

    public YPDRefreshConfigData setRefreshingHeight(int refreshingHeight) {
        mRefreshingHeight = refreshingHeight;
        return this;
    }
}
