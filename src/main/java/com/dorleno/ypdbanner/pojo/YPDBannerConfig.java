/*
 * Holds banner settings in a Serializable bean whose setters return this, so calls can be chained.
 * Most setters store their value as given. The zoom scale setter ignores values outside a range,
 * and the background color setter parses mixed entries into color ints. mOrientation has no setter
 * and so stays 0 here.
 */
package com.dorleno.ypdbanner.pojo;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YPDBannerConfig implements Serializable {
    public static final int DEFAULT_LOOP_MULTI_COUNT = 11;// 默认，循环轮播的无限次数 X 数据长度

    public static final int DEFAULT_SCROLL_TIME = 500;// 滚动速度
    public static final int DEFAULT_LOOP_TIME = 2000;// 轮播时的间隔的时间(ms)

    public static final float DEFAULT_SCALE = 0.85f;// 默认缩放比例
    public static final float DEFAULT_MIN_SCALE = 0.5f;// 默认最小缩放比例

    private int mOffScreenPageLimit = -1;// 缓存的页数
    private int mLoopTime = DEFAULT_LOOP_TIME;// 轮播时的间隔时间
    private boolean mIsInfiniteLoop = false;// 是否无限循环
    private boolean mIsAutoPlay = false;// 是否自动轮播
    private int mItemSpace;// X轴的间隔，单位为px
    private int mLeftRevealLength;// 左边预留多少px
    private int mRightRevealLength;// 右边预留多少px
    private String mPageAnimation = "none";// 页面切换动画——none|zoom
    private float mZoomScale = DEFAULT_SCALE;// zoom模式有效，表示缩放的尺寸比例
    private float mRoundRadius = 0;// 圆角大小
    /**
     * No setter exists, so this stays at 0 unless a subclass changes it.
     */
    private int mOrientation = 0;// 滚动方向。horizontal:0、vertical:1
    private int mStartPosition = 0;// 初始化时显示的位置

    /**
     * Rebuilt in place by setBackgroundColors; the getter returns this same list rather than a
     * copy.
     */
    private List<Integer> mBackgroundColors = new ArrayList<>();

    public int getOffScreenPageLimit() {
        return mOffScreenPageLimit;
    }

    public YPDBannerConfig setOffScreenPageLimit(int offscreenPageLimit) {
        this.mOffScreenPageLimit = offscreenPageLimit;
        return this;
    }

    public int getLoopTime() {
        return mLoopTime;
    }

    public YPDBannerConfig setLoopTime(int loopTime) {
        this.mLoopTime = loopTime;
        return this;
    }

    public boolean isInfiniteLoop() {
        return mIsInfiniteLoop;
    }

    public YPDBannerConfig setInfiniteLoop(boolean infiniteLoop) {
        this.mIsInfiniteLoop = infiniteLoop;
        return this;
    }

    public boolean isAutoPlay() {
        return mIsAutoPlay;
    }

    public YPDBannerConfig setAutoPlay(boolean autoPlay) {
        this.mIsAutoPlay = autoPlay;
        return this;
    }

    public int getItemSpace() {
        return mItemSpace;
    }

    public YPDBannerConfig setItemSpace(int space) {
        this.mItemSpace = space;
        return this;
    }

    public int getRightRevealLength() {
        return mRightRevealLength;
    }

    public YPDBannerConfig setRightRevealLength(int rightRevealLength) {
        this.mRightRevealLength = rightRevealLength;
        return this;
    }

    public int getLeftRevealLength() {
        return mLeftRevealLength;
    }

    public YPDBannerConfig setLeftRevealLength(int leftRevealLength) {
        this.mLeftRevealLength = leftRevealLength;
        return this;
    }

    /**
     * Applies the same reveal length to both sides; for example, 40 sets left and right to 40
     * each.
     */
    public YPDBannerConfig setRevealLength(int revealLength) {
        setRevealLength(revealLength, revealLength);
        return this;
    }

    public YPDBannerConfig setRevealLength(int leftRevealLength, int rightRevealLength) {
        setLeftRevealLength(leftRevealLength);
        setRightRevealLength(rightRevealLength);
        return this;
    }

    public String getPageAnimation() {
        return mPageAnimation;
    }

    public YPDBannerConfig setPageAnimation(String pageAnimation) {
        this.mPageAnimation = pageAnimation;
        return this;
    }

    public float getZoomScale() {
        return mZoomScale;
    }

    public YPDBannerConfig setZoomScale(float zoomScale) {
        // Values outside 0.5 to 1 are ignored; for example, 1.2 leaves the current scale, 0.85 by
        // default.
        if (zoomScale <= 1 && zoomScale >= 0.5) {
            this.mZoomScale = zoomScale;
        }
        return this;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public YPDBannerConfig setRoundRadius(float roundRadius) {
        this.mRoundRadius = roundRadius;
        return this;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    public YPDBannerConfig setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
        return this;
    }

    public List<Integer> getBackgroundColors() {
        return mBackgroundColors;
    }

    public YPDBannerConfig setBackgroundColors(List<Object> strColors) {
        // Clearing first makes each call replace the list instead of appending to it.
        mBackgroundColors.clear();
        try {
            // A null list throws here and is caught, leaving the list empty. If Color.parseColor
            // rejects an entry, the entries parsed before it stay; for example, a valid hex string
            // followed by an invalid one leaves one color.
            for (int i = 0; i < strColors.size(); i++) {
                int color = 0;
                // Double entries are truncated to int. Entries that are neither Double nor String
                // are added as 0.
                if (strColors.get(i) instanceof Double) {
                    color = ((Double) strColors.get(i)).intValue();
                }
                if (strColors.get(i) instanceof String) {
                    color = Color.parseColor((String) strColors.get(i));
                }
                mBackgroundColors.add(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }
}
